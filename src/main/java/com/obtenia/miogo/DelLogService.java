/*
 * A background service that deletes log files from the top level of external storage and then
 * stops itself. onCreate only starts one worker thread, and that thread does the scan and then
 * calls stopSelf. onBind returns null, so the service can only be started, not bound.
 */
package com.obtenia.miogo;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.obtenia.libs.base.utils.FileUtils;

import java.io.File;

/**
 * 在后台删除外部存储根目录下的日志文件，完成后自行停止
 */
public class DelLogService extends Service {
    /**
     * Log 中用到的字符串、常量
     */
    public static final String TAG = "MyService";
    private DelThread myThread;

    // 简单地说，该方法在服务第一次通过 startService 创建的时候调用。
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("MyService", "onCreate() executed");
        myThread= new DelThread();
        myThread.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("MyService", "onDestroy() executed");
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class DelThread extends Thread{
        @Override
        public void run(){
            try {
                File path = Environment.getExternalStorageDirectory();
                // listFiles gives null if the directory cannot be read, and the loop then throws
                // into the catch below.
                File[] files = new File(path.toString()).listFiles();
                for(int i = 0; i < files.length; i++){
                    File f = files[i];
                    if (f.isFile()){
                        // Matches names that contain mio_sdk_log after the first character, or
                        // that are exactly debug.txt.
                        if(f.getName().indexOf("mio_sdk_log") > 0 || f.getName().equals("debug.txt")) {
                            FileUtils.delFile(f.getPath());
                            Thread.sleep(500);
                        }
                    }else if(f.isDirectory()){
                        if (f.getName().equals("mio")){

                        }
                    }
                }

            }catch(Exception e){
                e.printStackTrace();
            }
            // Placed after the try, so the service stops even when listing or deleting throws.
            DelLogService.this.stopSelf();
        }
    }
}
