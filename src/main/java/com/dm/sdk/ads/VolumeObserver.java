/*
 * Watches the system volume-change broadcast and reports the current STREAM_MUSIC volume to a
 * single listener. register creates a receiver that holds this observer through a WeakReference
 * and registers it on the given context. unregister removes the receiver and drops the listener,
 * so callers must call setListener again before the next register to keep getting updates.
 */
package com.dm.sdk.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import java.lang.ref.WeakReference;

public final  class VolumeObserver{

    private Context context;

    private AudioManager audioManager;

    private VolumeReceiver receiver;

    private VolumeListener listener;

    private boolean registered = false;


    public VolumeObserver(Context context){
        this.context = context;
        this.audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Returns -1 when no AudioManager exists; the receiver skips negative values.
     */
    public int getVolume(){
        if(audioManager != null){
            return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        return -1;
    }

    public void setListener(VolumeListener listener) {
        this.listener = listener;
    }

    public VolumeListener getListener() {
        return listener;
    }

    public interface VolumeListener{
        public void onVolumeChanged(int value);
    }

    /**
     * Each call creates a new receiver and marks the observer registered.
     */
    public void register(){
        receiver = new VolumeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        context.registerReceiver(receiver, filter);
        registered = true;
    }

    /**
     * Does nothing unless registered. On success it clears the listener; if unregistering throws,
     * the stack trace is printed and the flag stays true.
     */
    public void unregister(){
        if(registered){
            try{
                context.unregisterReceiver(receiver);
                listener = null;
                registered = false;
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
    }


    private static class VolumeReceiver extends BroadcastReceiver{

        /**
         * A weak reference, so the receiver does not keep the observer reachable on its own.
         */
        private WeakReference<VolumeObserver> observer;

        public VolumeReceiver(VolumeObserver observer){
            this.observer = new WeakReference<VolumeObserver>(observer);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only STREAM_MUSIC changes pass this check; the value reported is read from
            // AudioManager, not from the intent.
            if("android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction())
                    && intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1) == AudioManager.STREAM_MUSIC){
                VolumeObserver obs= observer.get();
                if(obs != null){
                    VolumeListener listener = obs.getListener();
                    if(listener != null){
                        int value = obs.getVolume();
                        if(value>=0){
                            listener.onVolumeChanged(value);
                        }
                    }
                }
            }
        }
    }

}
