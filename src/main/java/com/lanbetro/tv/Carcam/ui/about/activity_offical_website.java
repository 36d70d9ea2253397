/*
 * Opens the page at Constant.Url.URL_WEB_MEHOME in the shared in-app web view of WebPageActivity.
 */
package com.lanbetro.tv.Carcam.ui.about;

import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.ui.base.WebPageActivity;

/**
 * The maker's website.
 */
public class activity_offical_website extends WebPageActivity {

    @Override
    protected String pageUrl() {
        return Constant.Url.URL_WEB_MEHOME;
    }
}
