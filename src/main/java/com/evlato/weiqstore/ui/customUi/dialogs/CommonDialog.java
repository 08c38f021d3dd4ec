/*
 * Builds its view from the DialogData that newInstance stores in the fragment arguments, applying
 * its title, content, button labels and outside-touch cancel flag when onCreateView runs. The
 * secondary button is kept in a field, which ties setSecondaryListener to an already built view.
 * Both buttons get wrapper listeners that read the listener fields at click time.
 */
package com.evlato.weiqstore.ui.customUi.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evlato.weiqstore.R;
import com.evlato.weiqstore.model.common.DialogData;
import com.evlato.weiqstore.util.StringUtils;

/**
 * 通用的提示弹窗：标题、内容和两个按钮
 * 第一个按钮显示btnLabel1，点击时调用primaryListener；第二个按钮显示btnLabel2，点击时调用
 * secondaryListener，只有设置了secondaryListener才显示。
 * 调用者在show()之后才设置监听，所以监听保存在字段里，点击时再读取。
 */
public class CommonDialog extends DialogFragment {
    private View.OnClickListener primaryListener;
    private View.OnClickListener secondaryListener;
    /**
     * Null until onCreateView has run; after that it is the built view's second button.
     */
    private Button secondaryButton;

    /**
     * The DialogData must be Parcelable; onCreateView reads it back under the same "data" key.
     */
    public static CommonDialog newInstance(DialogData data) {
        Bundle params = new Bundle();
        params.putParcelable("data", data);

        CommonDialog dialog = new CommonDialog();
        dialog.setArguments(params);
        return dialog;
    }

    public void setPrimaryListener(View.OnClickListener listener) {
        this.primaryListener = listener;
    }

    /**
     * Passing null does not hide a button that is already shown; its clicks then do nothing.
     */
    public void setSecondaryListener(View.OnClickListener listener) {
        this.secondaryListener = listener;
        // 弹窗已经显示时，补上第二个按钮
        if (secondaryButton != null) {
            secondaryButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DialogData data = getArguments().getParcelable("data");

        // Requested before the view is inflated, so the window has no system title bar and the
        // layout's own title text is the only one.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(data.isCanceledOnTouchOutside);

        View v = inflater.inflate(R.layout.layout_common_dialog, container, false);
        ((TextView) v.findViewById(R.id.tvTitle)).setText(data.title);
        ((TextView) v.findViewById(R.id.tvContent)).setText(data.content);

        Button primaryButton = (Button) v.findViewById(R.id.btnPrimary);
        secondaryButton = (Button) v.findViewById(R.id.btnSecondary);
        // 按钮文字为空时保留布局中的默认文字
        if (!StringUtils.isBlank(data.btnLabel1)) primaryButton.setText(data.btnLabel1);
        if (!StringUtils.isBlank(data.btnLabel2)) secondaryButton.setText(data.btnLabel2);
        // Checked only once, here. A listener set later shows the button only through
        // setSecondaryListener.
        secondaryButton.setVisibility(secondaryListener != null ? View.VISIBLE : View.GONE);

        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, a click does nothing; nothing here dismisses the dialog.
                if (primaryListener != null) primaryListener.onClick(view);
            }
        });
        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (secondaryListener != null) secondaryListener.onClick(view);
            }
        });

        return v;
    }
}
