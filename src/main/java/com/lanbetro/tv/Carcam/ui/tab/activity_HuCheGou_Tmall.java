/*
 * Opens the shared web page screen on the address held in Constant.Url.URL_MEHOME; the base
 * activity does the loading.
 */
package com.lanbetro.tv.Carcam.ui.tab;

import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.ui.base.WebPageActivity;

/**
 * The maker's shop.
 */
public class activity_HuCheGou_Tmall extends WebPageActivity {

    @Override
    protected String pageUrl() {
        return Constant.Url.URL_MEHOME;
    }
}
