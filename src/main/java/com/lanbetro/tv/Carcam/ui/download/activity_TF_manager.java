/*
 * Shows the dashcam's TF card capacity, free space and per-category usage, and lets the user
 * format the card or erase one category after confirming in a dialog. initData reads the dialog
 * strings, registers with EventBus and binds TCPCommService; once the binding is reported, it
 * sends the card-info and file-info queries. Each reply arrives as a BusEvent in
 * onEventMainThread, which refreshes the list adapters or opens, replaces and dismisses dialogs.
 * Dialogs share the single dialog field, because getDialog dismisses whatever is showing before
 * building the next one. onDestroy undoes the binding and registration made in initData.
 */
package com.lanbetro.tv.Carcam.ui.download;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.VALRAVIA.Carcam.R;
import com.lanbetro.tv.Carcam.common.BusEvent;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.framework.net.service.ITCPBindCallBack;
import com.lanbetro.tv.Carcam.framework.net.service.TCPService;
import com.lanbetro.tv.Carcam.framework.net.tcp.TCPCommService;
import com.lanbetro.tv.Carcam.ui.base.BaseActivity;
import com.lanbetro.tv.Carcam.ui.base.BindView;
import com.lanbetro.tv.Carcam.ui.download.adapter.CategoryAdapter;
import com.lanbetro.tv.Carcam.ui.download.adapter.FomateAdapter;
import com.lanbetro.tv.Carcam.ui.download.adapter.SumAdapter;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 需要订阅EventBus;
 * 提供格式化功能,清除图片,清除关联视频,清除普通视频功能
 * 提供TF信息的获取
 * (对固件00.18以下用户禁止
 * 点击格式化 禁止
 * 点击清除图片 禁止
 * 点击清除关联视频 禁止
 * 点击清除普通视频 禁止
 * )
 */
public class activity_TF_manager extends BaseActivity
{
    private final String TAG = activity_TF_manager.class.getSimpleName();
    /**
     * Mode codes passed to getView. Each code picks which texts and buttons the dialog shows and
     * what its first button does. Mode 3 is used as a bare literal instead of a named constant.
     */
    private final int dialog_ask = 0;
    private final int inform = 1;
    private final int eraseImageOnly = 67;
    private final int eraseVedioOnly = 68;
    private final int eraseCommonOnly = 69;
    @BindView(id = R.id.titleTv)
    private TextView title;
    @BindView(id = R.id.formate)
    private ListView lv_fomate;
    @BindView(id = R.id.sum)
    private ListView lv_sum;
    @BindView(id = R.id.category)
    private ListView lv_category;
    private SumAdapter sAdapter;
    private CategoryAdapter cAdapter;
    private FomateAdapter fAdapter;

    /**
     * Service connection wrapper; getmTCPCommService gives the channel that every command here
     * goes through. The field has the same name as its class, and Java resolves the plain name to
     * the field, so the TCPService.getmTCPCommService() calls use this instance.
     */
    private TCPService TCPService;
    /**
     * The one dialog the activity owns at a time. Shows go through getDialog, so a new dialog
     * replaces the old one instead of stacking on it, and the delete events dismiss whatever it
     * holds.
     */
    private Dialog dialog;
    /**
     * Shared listener that only dismisses dialog. getView puts it on all three buttons, and a
     * confirm mode may then replace it on the first button.
     */
    private DisClickListener dismissListener;
    private String disConnect_Carcam;
    private String will_clear_TF;
    private String go_formate_TF;
    private String will_delete_photos;
    private String will_delete_related_vedio;
    private String will_delete_normal_vedio;
    private String deleting_photos;
    private String deleting_related_vedio;
    private String deleting_normal_vedio;
    private String formating;
    private String operation_success;
    private String operation_fail;
    private String please_pay_attention;


    @Override
    public void setRootView()
    {
        setContentView(R.layout.activity_tf_manager);
    }

    @Override
    public void initData()
    {
        super.initData();
        Resources res = getResources();
        title.setText(getString(R.string.tf_manager));
        disConnect_Carcam = res.getString(R.string.DisConnect_Carcam);
        will_clear_TF = res.getString(R.string.Will_clear_TF);
        will_delete_photos = res.getString(R.string.will_delete_photos);
        will_delete_related_vedio = res.getString(R.string.will_delete_related_vedio);
        will_delete_normal_vedio = res.getString(R.string.will_delete_normal_vedio);
        go_formate_TF = res.getString(R.string.Go_formate_TF);
        deleting_photos = res.getString(R.string.Deleting_photos);
        deleting_related_vedio = res.getString(R.string.Deleting_related_vedio);
        deleting_normal_vedio = res.getString(R.string.Deleting_normal_vedio);
        formating = res.getString(R.string.Formating);
        operation_success = res.getString(R.string.operation_success);
        operation_fail = res.getString(R.string.operation_fail);
        please_pay_attention = res.getString(R.string.Please_pay_attention);
        dismissListener = new DisClickListener();//dialog 的迪士密
        EventBus.getDefault().register(this);//注册 EventBus
        // The queries are sent from onServiceConnected, so they go out only after GobindService
        // below reports the binding. Their answers come back as get_sd_info_reply and
        // get_file_info_reply events.
        TCPService = new TCPService(new ITCPBindCallBack()
        {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service)
            {
                TCPService.getmTCPCommService().SendSDOpToCarcam(32775);//获取sd卡的信息
                TCPService.getmTCPCommService().SendSDOpToCarcam(32777);//0x8009	获取TF卡下的文件信息
            }

            @Override
            public void onServiceDisconnected(ComponentName name)
            {

            }

        });
        GobindService();
    }

    private void GobindService()
    {
        bindService(new Intent(this, TCPCommService.class), TCPService, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy()
    {
        // This matches the bindService call made in initData, as the unregister matches its register.
        unbindService(TCPService);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void initWidget()
    {
        super.initWidget();
        // Three lists: capacity, per-category usage, and the format action. Their labels come from
        // string arrays, and the reply handler fills in the values.
        sAdapter = new SumAdapter((this));
        cAdapter = new CategoryAdapter((this));
        fAdapter = new FomateAdapter((this));
        Resources res = getResources();
        sAdapter.setData(res.getStringArray(R.array.TF_sum));
        cAdapter.setData(res.getStringArray(R.array.TF_category));
        fAdapter.setData(res.getStringArray(R.array.TF_formate));
        // A fully transparent selector hides the highlight normally drawn on pressed rows.
        lv_sum.setSelector(new ColorDrawable(0));
        lv_category.setSelector(new ColorDrawable(0));
        lv_fomate.setSelector(new ColorDrawable(0));
        lv_sum.setAdapter(sAdapter);
        lv_category.setAdapter(cAdapter);
        lv_fomate.setAdapter(fAdapter);
        // Only the format and category lists react to taps; the capacity list only displays
        // values.
        lv_fomate.setOnItemClickListener(new formate_listener());
        lv_category.setOnItemClickListener(new Category_Onitem_Listener());
    }

    /**
     * 接收信息
     *
     * @param event
     */
    public void onEventMainThread(BusEvent event)
    {
        // EventBus calls this method, found by its onEventMainThread name, on the UI thread, so
        // adapters and dialogs can be changed directly. Some event texts are matched with equals
        // and others with equalsIgnoreCase.
        Log.e(TAG, event.getText());
        if (event.getText().equals("format_sd_card_reply"))
        {
            // The format confirmation text becomes the prefix of the success or failure message.
            processCommandReply(event.getCommandreply(), go_formate_TF);
        } else if (event.getText().equalsIgnoreCase("get_sd_info_reply"))
        {
            Log.e(TAG, "获取到sd卡info");
            long totalSD = event.getTotalspace();
            long freeSD = event.getFreespace();
            // Floating division converts bytes to GiB. For example, 31,914,983,424 bytes gives
            // about 29.7231, which is shown as 29.72G after processFloat.
            double sum = totalSD / 1024.0 / 1024 / 1024;
            double free = freeSD / 1024.0 / 1024 / 1024;
            sAdapter.setSum(processFloat(sum) + "G");
            sAdapter.setFree(processFloat(free) + "G");
            sAdapter.notifyDataSetChanged();
            // A total of zero is treated as a card that is still mounting: a background thread
            // waits one second and sends both queries again. Every further zero reply starts
            // another thread, so polling repeats about once a second until a non-zero total
            // arrives.
            if (totalSD == 0) {
                Log.e(TAG, "mout中，继续查询");
                new Thread(){
                    @Override
                    public void run() {
                        try
                        {
                            Thread.sleep(1000);
                        } catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                        // The boolean result of the send is not acted on, so the file-info query
                        // is sent either way.
                        if (TCPService.getmTCPCommService().SendSDOpToCarcam(32775)) {
                        }
                        TCPService.getmTCPCommService().SendSDOpToCarcam(32777);//0x8009	获取TF卡下的文件信息
                        super.run();
                    }
                }.start();
            }
        } else if (event.getText().equals("get_file_info_reply"))
        {
            long commVedio = event.getCommonvideosize();
            long alermVedio = event.getAlarmvideosize();
            long alermImages = event.getAlarmjpgsize();
            // Here the first two divisions are long divisions, so the size is cut to whole MiB
            // before the floating step. For example, 1,610,612,736 bytes gives 1536, then 1.5G;
            // anything under 1 MiB shows as 0.0G.
            double comm = commVedio / 1024 / 1024 / 1024.0;
            double alerm = alermVedio / 1024 / 1024 / 1024.0;
            double image = alermImages / 1024 / 1024 / 1024.0;
            cAdapter.setImage(processFloat(image) + "G");
            cAdapter.setCommon(processFloat(comm) + "G");
            cAdapter.setAlarm(processFloat(alerm) + "G");
            cAdapter.notifyDataSetChanged();
        } else if (event.getText().equals("delete_carcam_common_video_reply"))
        {
            // These delete replies are only read or logged; the screen updates on the delete_all_*
            // events further down.
            int reply = event.getCommandreply();
            //noinspection StringConcatenationMissingWhitespace
            Log.e(TAG, "删除循环视频结果 ： " + reply);
        }
        else if (event.getText().equalsIgnoreCase("delete_carcam_alarm_video_reply"))
        {
            int reply = event.getCommandreply();
        } else if (event.getText().equalsIgnoreCase("delete_carcam_alarm_img_reply"))
        {
            int reply = event.getCommandreply();
        }
        else if (event.getText().equalsIgnoreCase("socket_connect_close"))
        {
            Log.e(TAG, "socket_connect_close");
            // A dropped socket replaces any open dialog with the disconnected notice, which has a
            // single close button (mode 3).
            dialog = getDialog(getView(3, disConnect_Carcam));
            dialog.show();
        } else if (event.getText().equalsIgnoreCase("delete_all_alarm_img"))
        {
            Log.e(TAG, "删除了所有照片");
            // This and the next two branches dismiss the deleting notice that an erase listener
            // stored in dialog, then send both queries again so the sizes are refreshed. They
            // assume dialog has already been set.
            dialog.dismiss();
            TCPService.getmTCPCommService().SendSDOpToCarcam(32775);//获取sd卡的信息
            TCPService.getmTCPCommService().SendSDOpToCarcam(32777);//0x8009	获取TF卡下的文件信息
        } else if (event.getText().equalsIgnoreCase("delete_all_alarm_video"))
        {
            Log.e(TAG, "删除了所有关联视频");
            dialog.dismiss();
            TCPService.getmTCPCommService().SendSDOpToCarcam(32775);//获取sd卡的信息
            TCPService.getmTCPCommService().SendSDOpToCarcam(32777);//0x8009	获取TF卡下的文件信息
        } else if (event.getText().equalsIgnoreCase("delete_all_common_video"))
        {
            Log.e(TAG, "删除了所有照片");
            dialog.dismiss();
            TCPService.getmTCPCommService().SendSDOpToCarcam(32775);//获取sd卡的信息
            TCPService.getmTCPCommService().SendSDOpToCarcam(32777);//0x8009	获取TF卡下的文件信息
        }
    }

    /**
     * Rounds to two decimals by formatting the value and parsing it back; DecimalFormat rounds
     * half-even by default. For example, 29.7231 becomes "29.72" and then 29.72. When
     * concatenated, the double drops trailing zeros, so 1.50 prints as 1.5.
     */
    private double processFloat(double index)
    {
        // The point is always ".", whatever the phone's language, so Double.valueOf reads it back.
        DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
        return Double.valueOf(df.format(index));
    }


    /**
     * Reply 0 shows the failure text. Reply 1 sends both queries again and shows the success text.
     * Any other code is ignored and leaves the current dialog untouched.
     */
    private void processCommandReply(int commandreply, String msg)
    {
        switch (commandreply)
        {
            case 0:
                Log.e(TAG, "失败");
                dialog = getDialog(getView(3, msg + operation_fail));
                dialog.show();
                break;
            case 1:
                Log.e(TAG, "成功");
                TCPService.getmTCPCommService().SendSDOpToCarcam(32775);//获取sd卡的信息
                TCPService.getmTCPCommService().SendSDOpToCarcam(32777);//0x8009	获取TF卡下的文件信息
                dialog = getDialog(getView(3, msg + operation_success));
                dialog.show();
                break;
        }
    }

    /**
     * Dismisses any showing dialog first. The local variable shadows the field, so callers must
     * store the result back into dialog, or later dismiss calls would miss it. Touching outside
     * the dialog does not close it.
     */
    private Dialog getDialog(View view)
    {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        android.app.Dialog dialog = new android.app.Dialog(this, R.style.TranDialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Builds the shared dialog layout with ErrorMsg as its main text. Every button first gets
     * dismissListener. The confirm modes (dialog_ask and the three erase modes) then put their
     * action on button 1 and keep button 2 as cancel. inform shows only text with no buttons, so
     * only code can dismiss it. Mode 3 shows text and one close button. An unknown mode leaves the
     * layout's default visibility.
     */
    private View getView(int mode, String ErrorMsg)
    {
        View view = View.inflate(this, R.layout.dialog_sendmessage, null);
        TextView tv_1 = (TextView) view.findViewById(R.id.dialog_login_tv_1);
        TextView tv_2 = (TextView) view.findViewById(R.id.dialog_login_tv_2);
        Button btn_1 = (Button) view.findViewById(R.id.dialog_btn_1);
        Button btn_2 = (Button) view.findViewById(R.id.dialog_btn_2);
        Button btn_3 = (Button) view.findViewById(R.id.dialog_btn_3);
        LinearLayout dialog_container = (LinearLayout) view.findViewById(R.id.ll_login_dialog_all_container);
        LinearLayout btn_container = (LinearLayout) view.findViewById(R.id.ll_login_dialog_btn_container);
        btn_1.setOnClickListener(dismissListener);//1和2都应该在内部再做监听//=。=这一段写的真差
        btn_2.setOnClickListener(dismissListener);
        btn_3.setOnClickListener(dismissListener);

        switch (mode)
        {
            case dialog_ask:
                tv_1.setText(ErrorMsg);
                tv_2.setVisibility(View.VISIBLE);
                tv_2.setText(will_clear_TF);
                dialog_container.setVisibility(View.VISIBLE);
                btn_container.setVisibility(View.VISIBLE);
                btn_1.setVisibility(View.VISIBLE);
                btn_2.setVisibility(View.VISIBLE);
                btn_3.setVisibility(View.GONE);
                btn_1.setOnClickListener(new GoFormateListener());
                break;
            case inform://仅告诫性质
                dialog_container.setVisibility(View.VISIBLE);
                tv_1.setText(ErrorMsg);
                tv_2.setVisibility(View.GONE);
                btn_1.setVisibility(View.GONE);
                btn_2.setVisibility(View.GONE);
                btn_3.setVisibility(View.GONE);
                break;
            case 3://用于对使能、或不使能的提醒:不采用差分
                dialog_container.setVisibility(View.VISIBLE);
                tv_1.setText(ErrorMsg);
                tv_2.setVisibility(View.GONE);
                btn_1.setVisibility(View.GONE);
                btn_2.setVisibility(View.GONE);
                btn_3.setVisibility(View.VISIBLE);
                break;
            case eraseImageOnly:
                tv_1.setText(ErrorMsg);
                tv_2.setVisibility(View.VISIBLE);
                tv_2.setText(will_delete_photos);
                dialog_container.setVisibility(View.VISIBLE);
                btn_container.setVisibility(View.VISIBLE);
                btn_1.setVisibility(View.VISIBLE);
                btn_2.setVisibility(View.VISIBLE);
                btn_3.setVisibility(View.GONE);
                btn_1.setOnClickListener(new GoEraseImageListener());
                break;
            case eraseVedioOnly:
                tv_1.setText(ErrorMsg);
                tv_2.setVisibility(View.VISIBLE);
                tv_2.setText(will_delete_related_vedio);
                dialog_container.setVisibility(View.VISIBLE);
                btn_container.setVisibility(View.VISIBLE);
                btn_1.setVisibility(View.VISIBLE);
                btn_2.setVisibility(View.VISIBLE);
                btn_3.setVisibility(View.GONE);
                btn_1.setOnClickListener(new GoEraseVedioListener());
                break;
            case eraseCommonOnly:
                tv_1.setText(ErrorMsg);
                tv_2.setVisibility(View.VISIBLE);
                tv_2.setText(will_delete_normal_vedio);
                dialog_container.setVisibility(View.VISIBLE);
                btn_container.setVisibility(View.VISIBLE);
                btn_1.setVisibility(View.VISIBLE);
                btn_2.setVisibility(View.VISIBLE);
                btn_3.setVisibility(View.GONE);
                btn_1.setOnClickListener(new GoEraseCommonListener());
                break;
        }
        return view;
    }

    /**
     * Returns true when the third character is below '1', or equals '1' while the fourth is below
     * '8'. For example, third and fourth characters '1','7' give true, while '1','8' or '2','0'
     * give false. The default "UnKnow" has 'K' third, which sorts above '1', so an unknown version
     * passes. The string needs at least four characters.
     */
    private boolean ifVersionLower0018(String hv)
    {
        Log.e(TAG, hv);
        char[] hvs = hv.toCharArray();
        return (((hvs[2] < '1') || (hvs[2] == '1' && hvs[3] < '8')));
    }


    //***********************************************************************************以下为内嵌类**************************************************************************************************************************************
    class DisClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Closes whatever dialog currently holds, which is not necessarily the dialog whose
            // button was tapped.
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
        }
    }

    class formate_listener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {

            // When the shared connection flag is false, the disconnected notice is shown instead.
            if (!Constant.CarRecordContant.bConnected)
            {
                dialog = getDialog(getView(3, disConnect_Carcam));
                dialog.show();
                return;
            }
            // Reads the firmware string saved under "hv". A missing entry yields "UnKnow", which
            // passes the version check.
            String hv = getSharedPreferences("zzService", MODE_PRIVATE).getString("hv", "UnKnow");
            Log.e(TAG,""+ifVersionLower0018(hv));
            if (ifVersionLower0018(hv))
            {
                Toast.makeText(activity_TF_manager.this, "您固件版本过低", Toast.LENGTH_SHORT).show();
            }else
            {
                // Opens the confirmation whose first button runs GoFormateListener.
                dialog = getDialog(getView(dialog_ask, go_formate_TF));
                dialog.show();
            }
        }
    }

    //用于前往格式化TF的listener
    class GoFormateListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {

            // If the service is missing or the send fails, nothing happens. Button 1 no longer
            // carries dismissListener, so the confirmation stays open.
            if (TCPService.getmTCPCommService() != null)
            {
                // The outcome comes back later as format_sd_card_reply, and its handler replaces
                // this notice with the result.
                if (TCPService.getmTCPCommService().SendSDOpToCarcam(32783))
                {
                    Log.e(TAG, "格式化命令推送成功");
                    dialog = getDialog(getView(inform, formating));
                    dialog.show();
                }
            }
        }
    }

    class Category_Onitem_Listener implements AdapterView.OnItemClickListener
    {
        //执行删除的操作
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {

            if (!Constant.CarRecordContant.bConnected)
            {
                dialog = getDialog(getView(3, disConnect_Carcam));
                dialog.show();
                return;
            }
            String hv = getSharedPreferences("zzService", MODE_PRIVATE).getString("hv", "UnKnow");
            if (ifVersionLower0018(hv))
            {
                Toast.makeText(activity_TF_manager.this, "您固件版本过低", Toast.LENGTH_SHORT).show();
            }else
            {
                // Rows 0, 1 and 2 lead to erasing normal video, related video and photos; any
                // other row does nothing.
                switch (position)
                {
                    case 0:
                        dialog = getDialog(getView(eraseCommonOnly, please_pay_attention));
                        dialog.show();
                        break;
                    case 1:
                        dialog = getDialog(getView(eraseVedioOnly, please_pay_attention));
                        dialog.show();
                        break;
                    case 2:
                        dialog = getDialog(getView(eraseImageOnly, please_pay_attention));
                        dialog.show();
                        break;
                }
            }
        }
    }

    class GoEraseImageListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Unlike formatting, the notice is shown before sending, and the send result is not
            // checked. The matching delete_all_* handler in onEventMainThread dismisses it.
            if(TCPService.getmTCPCommService()!=null) {
                dialog = getDialog(getView(inform, deleting_photos));
                dialog.show();
                // Erase commands go through SendConfigToCarcam, while queries and formatting use
                // SendSDOpToCarcam.
                TCPService.getmTCPCommService().SendConfigToCarcam(32785);//删除所有照片
            }
        }
    }

    class GoEraseVedioListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Same flow as the photo eraser, but with the related-video notice and command.
            if(TCPService.getmTCPCommService()!=null) {
                dialog = getDialog(getView(inform, deleting_related_vedio));
                dialog.show();
                TCPService.getmTCPCommService().SendConfigToCarcam(32787);//删除所有关联视频
            }
        }
    }

    class GoEraseCommonListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // Same flow as the photo eraser, but with the normal-video notice and command.
            if(TCPService.getmTCPCommService()!=null) {
                dialog = getDialog(getView(inform, deleting_normal_vedio));
                dialog.show();
                TCPService.getmTCPCommService().SendConfigToCarcam(32789);//删除所有普通视频
            }
        }
    }

}
