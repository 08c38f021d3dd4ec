/*
 * Wraps big_image_layout in a FrameLayout that loads one remote image into its bigImage view on
 * request and can detach itself from its parent.
 */
package com.evlato.weiqstore.ui.customUi.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evlato.weiqstore.R;
import com.evlato.weiqstore.control.ImageDisplayManager;

public class BigImagePanel extends FrameLayout{

    public BigImagePanel(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.big_image_layout, this);
    }

    public BigImagePanel(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.big_image_layout, this);
    }


    public void loadImage(String imageUrl){
        ImageView bigImage = (ImageView) findViewById(R.id.bigImage);

        // Clears the previous drawable first so an old image is not left showing while the new URL
        // loads.
        bigImage.setImageDrawable(null);
        ImageDisplayManager.getInstance().displayImage(imageUrl, bigImage, 0, 0);

    }

    public void removeFromParent() {
        ViewGroup parent = ((ViewGroup) getParent());
        // When the panel has no parent, the call does nothing.
        if(parent != null) {
            parent.removeView(this);
        }
    }
}
