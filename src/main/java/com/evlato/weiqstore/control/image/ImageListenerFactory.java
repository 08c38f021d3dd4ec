/*
 * Wraps a Volley ImageListener so the ImageView is filled first with the bitmap, the default image
 * or the error image, and the given listener is then called with the same arguments.
 */
package com.evlato.weiqstore.control.image;

import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;

public class ImageListenerFactory {
	public static ImageListener createImageListener(final ImageView view, final int defaultImageResId, final int errorImageResId, final ImageListener listener) {
		return new ImageListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A resource id of 0 means no error image, and the view is left as it is.
				if(errorImageResId != 0) {
					if(view != null) {
						view.setImageResource(errorImageResId);
					}
				}
				// The wrapped listener is called unconditionally, so it must not be null.
				listener.onErrorResponse(error);
			}
			
			@Override
			public void onResponse(ImageContainer response, boolean isImmediate) {
					// A null bitmap, as Volley delivers on an immediate callback before loading,
					// shows the default image instead when its id is non-zero.
					if(response.getBitmap() != null) {
						if(view != null) {
							view.setImageBitmap(response.getBitmap());
						}
					}else {
						if(defaultImageResId != 0) {
							if(view != null) {
								view.setImageResource(defaultImageResId);
							}
						}
					}
				
				listener.onResponse(response, isImmediate);
			}
		};
	}
}
