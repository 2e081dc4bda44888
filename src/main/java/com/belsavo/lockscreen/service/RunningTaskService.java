/*
 * Long-running service that disables the system keyguard and registers IosReceiver for screen on
 * and screen off broadcasts, clearing the calling flag as it starts. The receiver is unregistered
 * in onDestroy, and binding returns a binder that declares no methods.
 */
package com.belsavo.lockscreen.service;

import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.belsavo.lockscreen.reciever.IosReceiver;
import com.belsavo.lockscreen.util.LockPrefs;

public class RunningTaskService extends Service
{
   private BroadcastReceiver screenReceiver;
   private IBinder binder = new RunningTaskBinder();
   
    
   @Override
   public void onCreate() {
      super.onCreate();
      
      this.disableKeyguard();
      
      IntentFilter screenStateFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
      screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
      // Clearing the calling flag at start means IosReceiver's first event is not handled as if a
      // call were active.
      LockPrefs.setCalling(this, false);
      
      screenReceiver = new IosReceiver();
      // Screen on and off broadcasts reach only receivers registered at runtime, which is why this
      // service registers the receiver.
      this.registerReceiver(screenReceiver, screenStateFilter);

   }
   
   
   private void disableKeyguard() {
      KeyguardManager mKM = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
      KeyguardLock mKL = mKM.newKeyguardLock("IN");
      mKL.disableKeyguard();
     }
   @Override
   public void onDestroy(){
      super.onDestroy();
      this.unregisterReceiver(screenReceiver);
   }

   @Override
   public IBinder onBind(Intent intent) {
      return this.binder;
   }

   // new binder class
   public class RunningTaskBinder extends Binder {
   }
}
