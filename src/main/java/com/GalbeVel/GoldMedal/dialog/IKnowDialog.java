package com.GalbeVel.GoldMedal.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.GalbeVel.GoldMedal.R;
import com.flyco.dialog.widget.base.BaseDialog;

public class IKnowDialog extends BaseDialog<IKnowDialog> implements View.OnClickListener {
    private String checkTxt;
    private OnClickListener clickListener;
    private String content;
    private TextView content_tv;
    private Context context;
    private TextView know_tv;
    private String noTxt;
    private TextView title_tv;
    private String yesTxt;
    private String title;
    private boolean bShowCheck = false;
    private int showType = 0;

    public interface OnClickListener {
        void onCheckBoxClick(boolean checked);

        void onKnowClick();

        void onNoClick();

        void onYesClick();
    }

    public IKnowDialog(Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.context = context;
    }

    @Override // com.flyco.dialog.widget.base.BaseDialog
    public View onCreateView() {
        View inflate = View.inflate(this.mContext, R.layout.dialog_iknow, null);
        this.title_tv = inflate.findViewById(R.id.title_tv);
        this.content_tv = inflate.findViewById(R.id.content_tv);
        this.know_tv = inflate.findViewById(R.id.know_tv);
        this.know_tv.setOnClickListener(this);
        return inflate;
    }

    @Override // com.flyco.dialog.widget.base.BaseDialog
    public void setUiBeforShow() {
        this.title_tv.setText(this.title);
        this.content_tv.setText(this.content);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (v.getId() == R.id.know_tv) {
            if (this.clickListener != null) {
                this.clickListener.onKnowClick();
            }
            dismiss();
        }
    }

    public IKnowDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public IKnowDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public IKnowDialog setNoTxt(String noTxt) {
        this.noTxt = noTxt;
        return this;
    }

    public IKnowDialog setYesTxt(String yesTxt) {
        this.yesTxt = yesTxt;
        return this;
    }

    public IKnowDialog setBShowCheck(boolean bShowCheck) {
        this.bShowCheck = bShowCheck;
        return this;
    }

    public IKnowDialog setCheckTxt(String checkTxt) {
        this.checkTxt = checkTxt;
        return this;
    }

    public IKnowDialog setShowType(int showType) {
        this.showType = showType;
        return this;
    }

    public IKnowDialog setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }
}
