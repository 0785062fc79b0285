/*
 * Started service that queues one question-bank download per start request on a single static
 * background thread. Each task then always broadcasts the home refresh action and stops itself for
 * its own start id. Because the executor is static, downloads from repeated starts run one after
 * another, even across service instances.
 */
package ssyx.longlive.slidingmenuwangyi.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ssyx.longlive.slidingmenuwangyi.HomeActivity;
import ssyx.longlive.slidingmenuwangyi.exceptions.DownloadCategoryFailException;
import ssyx.longlive.slidingmenuwangyi.util.LoggerUtils;

/**
 * 下载当前科目的题库，完成后发出 HomeActivity.ACTION_CATETORY_CHANGE 广播刷新主页
 */
public class DownCategoryService extends Service {
	/** 多次启动时依次下载，不会同时写同一个数据库 */
	private static final ExecutorService worker = Executors.newSingleThreadExecutor();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				try {
					new DownCategoryJob(getApplicationContext()).executeDownload();
				} catch (DownloadCategoryFailException e) {
					LoggerUtils.logError("下载科目题库失败", e);
				} finally {
					// 失败时也通知主页刷新，显示本地现有的数据
					sendBroadcast(new Intent(HomeActivity.ACTION_CATETORY_CHANGE));
					// stopSelf(startId) ends the service only when no later start request has
					// arrived, so a download still queued keeps the service alive.
					stopSelf(startId);
				}
			}
		});
		return START_NOT_STICKY;
	}
}
