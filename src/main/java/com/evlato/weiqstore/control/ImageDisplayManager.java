/*
 * Loads an image from a URL into an ImageView through Volley, using one request queue created on
 * first use and the shared BitmapCache as the memory cache. Both overloads handle a null or empty
 * URL, or an exception while starting the load, by showing the error drawable when one is given.
 * They differ only in the listener: Volley's stock listener, or one from ImageListenerFactory that
 * also receives the caller's listener.
 */
package com.evlato.weiqstore.control;

import android.util.Log;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.evlato.weiqstore.app.Application;
import com.evlato.weiqstore.control.image.ImageListenerFactory;

public class ImageDisplayManager {

    private static ImageDisplayManager instance = null;

    private RequestQueue requestQueue;


    public static ImageDisplayManager getInstance(){
        if(instance == null){

            Log.d("ImageCache",".........................null");

            synchronized (ImageDisplayManager.class){
                if(instance == null) instance = new ImageDisplayManager();
            }
        }
        return instance;
    }

    private  ImageDisplayManager(){
        // Built from the application context, so the queue does not hold on to an activity.
        requestQueue = Volley.newRequestQueue(Application.getInstance().getApplicationContext());
    }

    public void displayImage(final String url, final ImageView view, final int defaultImageResID, final int errorImageResID){

        if(url == null || url.isEmpty()){
            // A resource ID of zero means no error image was given; a null view is also left
            // alone.
            if(errorImageResID != 0 && view != null){
                view.setImageDrawable(Application.getInstance().getResources().getDrawable(errorImageResID));           }
            return;
        }

        // A new ImageLoader is built for each call, while the bitmaps are shared across calls
        // through the BitmapCache singleton, which loader.get checks before queuing a network
        // request.
        ImageLoader loader = new ImageLoader(requestQueue,BitmapCache.getInstance());

        // Volley's stock listener sets the default image while loading, the fetched bitmap on
        // success and the error image on failure, each resource only when it is non-zero.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(
                view,defaultImageResID,errorImageResID);
        try {
            loader.get(url, listener);
        }catch (Exception exc){
            if(errorImageResID != 0 && view != null){
                view.setImageDrawable(Application.getInstance().getResources().getDrawable(errorImageResID));           }
        }

    }

    public void displayImage(final String url, final ImageView view, final int defaultImageResID, final int errorImageResID, ImageLoader.ImageListener outsideListener){

        if(url == null || url.isEmpty()){
            if(errorImageResID != 0 && view != null){
                view.setImageDrawable(Application.getInstance().getResources().getDrawable(errorImageResID));           }
            return;
        }

        ImageLoader loader = new ImageLoader(requestQueue,BitmapCache.getInstance());

        ImageLoader.ImageListener listener = ImageListenerFactory.createImageListener(
                view,defaultImageResID,errorImageResID,outsideListener);
        try {
            loader.get(url, listener);
        }catch (Exception exc){
            if(errorImageResID != 0 && view != null){
                view.setImageDrawable(Application.getInstance().getResources().getDrawable(errorImageResID));           }
        }

    }

}
