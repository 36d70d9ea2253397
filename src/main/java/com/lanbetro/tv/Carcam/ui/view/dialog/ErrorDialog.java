/*
 * Shows a title-less message dialog whose buttons depend on a numeric type given at construction.
 * The constructors only store the context, message, type and listener; the layout is inflated in
 * onCreate, so the button fields stay null until the dialog is first shown. getView sets
 * visibility and click handlers per type, and the getBtn_N and setBtnNListener methods then reach
 * or replace those buttons, so they must be called only after show().
 */
package com.lanbetro.tv.Carcam.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.VALRAVIA.Carcam.R;

public class ErrorDialog extends Dialog implements View.OnClickListener {

	private int type = 0;
	private View view;
	private Button btn_2, btn_1, btn_3;
	private LinearLayout dialog_container;
	private TextView tv_1, tv_2;
	private RelativeLayout rl_loging;
	private String errorMsg;
	private Context context;
	private View.OnClickListener listener;


	/**
	 * type stays 0 and listener stays null, so the dialog shows a single button that dismisses it.
	 */
	public ErrorDialog(Context context, String errorMsg) {
		super(context, R.style.TranDialog);
		this.context = context;
		this.errorMsg = errorMsg;
	}

	/**
	 * The listener is a CloseListener here, so any button that getView wires to listener just
	 * dismisses, for example btn_1 in type 1.
	 */
	public ErrorDialog(Context context, String errorMsg, int type) {
		super(context, R.style.TranDialog);
		this.context = context;
		this.errorMsg = errorMsg;
		this.type = type;
		this.listener = new CloseListener();
	}

	/**
	 * listener is what btn_1 runs in type 1 and btn_3 runs in type 3; it is not wrapped with a
	 * dismiss, so it must close the dialog itself if needed.
	 */
	public ErrorDialog(Context context, String errorMsg, int type, View.OnClickListener listener) {
		super(context, R.style.TranDialog);
		this.context = context;
		this.errorMsg = errorMsg;
		this.type = type;
		this.listener = listener;
	}


	/**
	 * Uses the default dialog theme rather than TranDialog and leaves errorMsg null and type 0.
	 */
	public ErrorDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Inflates a fresh layout on each call and overwrites the view and button fields; the branch
	 * is taken from the type field. Types other than 0 to 3 leave the buttons with the layout's
	 * own visibility and no handlers set here.
	 */
	private View getView(int mode, String errorMsg) {

		view = View.inflate(context, R.layout.dialog_sendmessage, null);
		tv_1 = (TextView) view.findViewById(R.id.dialog_login_tv_1);
		tv_2 = (TextView) view.findViewById(R.id.dialog_login_tv_2);
		btn_1 = (Button) view.findViewById(R.id.dialog_btn_1);
		btn_2 = (Button) view.findViewById(R.id.dialog_btn_2);
		btn_3 = (Button) view.findViewById(R.id.dialog_btn_3);
		dialog_container = (LinearLayout) view.findViewById(R.id.ll_login_dialog_all_container);
		rl_loging = (RelativeLayout) view.findViewById(R.id.rl_logining_container);
		rl_loging.setVisibility(View.INVISIBLE);
		dialog_container.setVisibility(View.VISIBLE);
		tv_1.setVisibility(View.VISIBLE);
		tv_2.setVisibility(View.GONE);
		// Type 0: only btn_3 shows, and it dismisses.
		if (type == 0) {
			setDismissListener();
			btn_1.setVisibility(View.GONE);
			btn_2.setVisibility(View.GONE);
			btn_3.setVisibility(View.VISIBLE);
			tv_1.setText(errorMsg);
		} else if (type == 1) {
			// Type 1 shows two buttons: btn_1 runs the stored listener and btn_2 only closes.
			btn_1.setVisibility(View.VISIBLE);

			btn_1.setOnClickListener(listener);
			btn_2.setVisibility(View.VISIBLE);

			btn_2.setOnClickListener(new CloseListener());
			btn_3.setVisibility(View.GONE);
			tv_1.setText(errorMsg);
		} else if (type == 2){

			// Type 2 shows no buttons, so closing depends on dismiss() being called or on
			// cancelling the dialog.
			setDismissListener();
			btn_1.setVisibility(View.GONE);
			btn_2.setVisibility(View.GONE);
			btn_3.setVisibility(View.GONE);
			tv_1.setText(errorMsg);

		}else if(type == 3){
			// Type 3 sets dismiss handlers first, then replaces btn_3's with listener, so a null
			// listener leaves btn_3 doing nothing on click.
			setDismissListener();
			btn_1.setVisibility(View.GONE);
			btn_2.setVisibility(View.GONE);
			btn_3.setVisibility(View.VISIBLE);
			btn_3.setOnClickListener(listener);
			tv_1.setText(errorMsg);
		}

		return view;

	}

	/**
	 * Dismisses the dialog that owns it; used wherever a button only needs to close.
	 */
	class CloseListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			ErrorDialog.this.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getView(1, errorMsg));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.dialog_btn_1:
				ErrorDialog.this.dismiss();
				break;
			case R.id.dialog_btn_2:
				ErrorDialog.this.dismiss();
				break;
			case R.id.dialog_btn_3:
				ErrorDialog.this.dismiss();
				break;
		}
	}

	/**
	 * Needs the button fields found by getView; called earlier it throws a NullPointerException.
	 */
	public void setDismissListener() {
		btn_1.setOnClickListener(new ErrorDialog.CloseListener());
		btn_2.setOnClickListener(new ErrorDialog.CloseListener());
		btn_3.setOnClickListener(new ErrorDialog.CloseListener());
	}

	public Button getBtn_1() {
		return btn_1;
	}
	public Button getBtn_2() {
		return btn_2;
	}

	public Button getBtn_3() {
		return btn_3;
	}

	/**
	 * Dismisses before calling onClick, so the callback runs with the dialog already closing; a
	 * null onClick keeps the current handler. Returns this for chaining.
	 */
	public ErrorDialog setBtn1Listener(final View.OnClickListener onClick) {
		if (null != onClick) {
			btn_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ErrorDialog.this.dismiss();
					onClick.onClick(v);
				}
			});
		}
		return this;
	}
	/**
	 * Same wrapping as setBtn1Listener, for btn_2.
	 */
	public ErrorDialog setBtn2Listener(final View.OnClickListener onClick) {
		if (null != onClick) {
			btn_2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ErrorDialog.this.dismiss();
					onClick.onClick(v);
				}
			});
		}
		return this;
	}


	/**
	 * Same wrapping for btn_3, which replaces the handler getView set for types 0 and 3.
	 */
	public ErrorDialog setBtn3Listener(final View.OnClickListener onClick) {
		if (null != onClick) {
			btn_3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ErrorDialog.this.dismiss();
					onClick.onClick(v);
				}
			});
		}
		return this;
	}

}
