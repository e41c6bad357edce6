/*
 * Downloads one wallpaper into the activity's download directory in the background. It keeps one
 * shared progress notification and one shared summary notification across tasks that run at the
 * same time. onPreExecute raises the activity's static activeDownloads counter and adds the name
 * to the shared progress inbox. doInBackground reuses a file already in the download directory,
 * copies one from the "las" cache folder, or fetches it over HTTP. onPostExecute and onCancelled
 * lower the counter, add a result line, and post the summary when the counter reaches zero. A
 * failed file is deleted and a successful one is broadcast to the media scanner.
 */
package com.solvelin.wpcasa.bookmark;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.solvelin.image.CacheDirUtil;
import com.solvelin.wpcasa.DrawableResources;
import com.solvelin.wpcasa.StringResources;
import com.solvelin.wpcasa.download.MyDownloadActivity;
import com.solvelin.wpcasa.exception.DownloadException;
import com.solvelin.wpcasa.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressLint("NewApi")
public class DownloadWallpaperTask extends AsyncTask<String, Integer, Boolean> {

	/**
	 * Set on the background thread and shown as the title of the result notification when the task
	 * fails.
	 */
	private String errorMessage;
	private String wallpaperName;
	/**
	 * Index 0 holds the width and index 1 the height.
	 */
	private int[] dimensions = new int[2];
	NotificationManager notificationManager;

	/**
	 * Built by plain string concatenation, so it names the same file as File(downloadDir, name)
	 * only when downloadDir ends with a separator.
	 */
	private String filePath;

	final BookmarkPreviewActivity activity;
	NotificationCompat.Builder notificationBuilder;

	/**
	 * The ids are fixed at 1 and 2 for every instance, so all tasks update the same two
	 * notifications.
	 */
	private final int downloadNotificationId;
	private final int completedNotificationId;

	public DownloadWallpaperTask(BookmarkPreviewActivity a, int width,
			int height, String wpName) {

		this.activity = a;

		dimensions[0] = width;
		dimensions[1] = height;

		this.downloadNotificationId = 1;
		this.completedNotificationId = 2;

		this.wallpaperName = wpName;
	}

	/**
	 * The file counts only when external storage is mounted and the file is longer than 10 bytes,
	 * so empty or cut-off leftovers are fetched again.
	 */
	private boolean existsInLasCache(String fileName) {
		String cacheDir = CacheDirUtil.getCacheDir(activity).getPath();
		String lasDir = cacheDir + "/las";
		File f = new File(lasDir, fileName);
		return AppUtils.isExternalStorageMounted() && f.exists()
				&& f.length() > 10; // but it must not be 0kb
	}

	/**
	 * Returns the existing path, or null when the file is absent, too short or storage is
	 * unmounted.
	 */
	private String getCachedFilePath(String fileName) {
		File f = new File(activity.downloadDir, fileName);
		String filePath = null;
		if (AppUtils.isExternalStorageMounted() && f.exists() && f.length() > 10) {
			filePath = f.getPath();
		}

		return filePath;
	}

	/**
	 * params needs six entries; index 0 is the URL to fetch and index 5 is the file name used for
	 * both the caches and the output.
	 */
	protected Boolean downloadWallpaper(String... params) {

		publishProgress(0);

		String fileUrl = params[0];
		String lasId = params[1];
		String clearanceCode = params[2];
		String downloadUrl = params[3];
		String authToken = params[4];
		String requestFileName = params[5];

		boolean bSuccess = false;
		HttpURLConnection connection = null;
		FileOutputStream out = null;
		InputStream in = null;

		filePath = activity.downloadDir + requestFileName;
		File downloadDir = new File(activity.downloadDir);
		if (!downloadDir.exists() || !downloadDir.isDirectory()) {
			downloadDir.mkdirs();
		}

		boolean bExistsInLas = existsInLasCache(requestFileName);
		boolean bExistsInCas = getCachedFilePath(requestFileName) != null;
		Log.i("DownloadWallpaperTask", "file name = " + requestFileName
				+ ", las exist = " + bExistsInLas );

		// The order of checks is a usable file already in the download directory (success with no
		// I/O), then a copy from the las cache, then the network.
		if (!bExistsInCas) { // cas cache not exist
			if (!bExistsInLas) { // las cache not exist either, download it
				try {
					URL url = new URL(fileUrl);
					connection = (HttpURLConnection) url.openConnection();
					connection.connect();
					int responseCode = connection.getResponseCode();
					// A non-200 status throws, and the matching catch below turns it into a false
					// result.
					if (responseCode != HttpURLConnection.HTTP_OK) {
						this.errorMessage = "Error occour";
						throw new DownloadException("HttpResponseCode = "
								+ responseCode + " url = " + fileUrl,
								this.activity.appConfig);
					}

					@SuppressWarnings("unused")
					int fileLength = connection.getContentLength();

					in = connection.getInputStream();
					out = new FileOutputStream(activity.downloadDir
							+ requestFileName);

					byte data[] = new byte[512000];
					long total = 0;
					int count;

					while ((count = in.read(data)) != -1) {
						// Cancellation is checked between reads. The finally block still closes
						// the streams, and onCancelled deletes the partial file.
						if (isCancelled()) {
							in.close();
							this.errorMessage = "Canceled";
							return false;
						}
						total += count;
						out.write(data, 0, count);
					}

					bSuccess = true;

				} catch (DownloadException e) {
					this.errorMessage = "Error occour";
				} catch (Exception e) {
					new DownloadException("url = " + fileUrl, e, activity.appConfig);
					this.errorMessage = "Error occour";
				} finally {
					// If closing throws, returning here replaces any result from the try block and
					// skips the disconnect.
					try {
						if (out != null) {
							out.close();
						}
						if (in != null) {
							in.close();
						}
					} catch (IOException ie) {
						new DownloadException("url = " + fileUrl, ie, this.activity.appConfig);
						this.errorMessage = "Error occour";
						return false;
					}

					if (connection != null)
						connection.disconnect();
				}
			} else { // copy from las cache
				String cacheDir = CacheDirUtil.getCacheDir(activity).getPath();
				String lasDir = cacheDir + "/las";
				File lasFile = new File(lasDir, requestFileName);
				if (AppUtils.copyFileTo(lasFile, activity.downloadDir)) {
					bSuccess = true;
					Log.i("DownloadWallpaperTask", "copy to download folder");
				} else {
					bSuccess = false;
				}
			}
		} else {
			bSuccess = true;
		}

		return bSuccess;
	}

	/**
	 * Runs on the UI thread after each download. The progress notification is removed and the
	 * summary posted only when the shared counter reaches 0. Every result, success or failure,
	 * adds a line to the shared resultInboxStyle.
	 */
	protected void showResultNotification(Boolean result) {
		// This runs once per task on the UI thread, to match the increment in onPreExecute. For
		// example, with three tasks started the counter is 3; the first two finishes only add
		// lines (2, then 1), and the third reaches 0, cancels the progress notification and posts
		// the summary.
		BookmarkPreviewActivity.activeDownloads--;
		if (BookmarkPreviewActivity.activeDownloads == 0)
			notificationManager.cancel(downloadNotificationId);

		if (BookmarkPreviewActivity.resultInboxStyle == null)
			BookmarkPreviewActivity.resultInboxStyle = new NotificationCompat.InboxStyle();

		Intent targetIntent;
		PendingIntent piDownload;
		targetIntent = new Intent();
		targetIntent.setClassName(activity.getApplicationContext(),
				MyDownloadActivity.class.getName());
		TaskStackBuilder stackBuilder = TaskStackBuilder
				.create(activity.getApplicationContext());
		stackBuilder.addNextIntentWithParentStack(targetIntent);
		piDownload = stackBuilder.getPendingIntent(0,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// The builder is rebuilt on each call. The title reflects only this task's result, while
		// the inbox lines accumulate from every task.
		notificationBuilder = new NotificationCompat.Builder(activity)
				.setSmallIcon(DrawableResources.launcher)
				
				.setContentTitle(
					result ? activity.getString(StringResources.note_wallpaper_downloaded_success)
					    : this.errorMessage)
				.setAutoCancel(true)
				.setStyle(
						BookmarkPreviewActivity.resultInboxStyle
								.addLine(result ? this.wallpaperName
										: "Failed :" + wallpaperName))
				.setContentIntent(piDownload);

		if (BookmarkPreviewActivity.activeDownloads == 0) {
			notificationManager.notify(completedNotificationId,
					notificationBuilder.build());
			// Clears the progress list so the next batch starts with a fresh "Downloading" list.
			// resultInboxStyle is not reset here, so the result list keeps growing.
			BookmarkPreviewActivity.progressInboxStyle = null;
		}
		
		// delete the failed file or do media scan
		if (!result) {
			File f = new File(filePath);
			if (f.exists()) {
				f.delete();
			}
		} else {
			// The broadcast makes the media scanner index the new file so other apps can see it.
			Uri fileUri = Uri.fromFile(new File(filePath));
			Intent scanFileIntent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
			activity.sendBroadcast(scanFileIntent);
		}
	}

	/**
	 * Only the base no-op runs, so the indeterminate bar set in onPreExecute never changes.
	 */
	protected void updateProgress(Integer... progress) {
		super.onProgressUpdate(progress);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		return downloadWallpaper(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		showResultNotification(result);
	}

	/**
	 * A cancelled task is treated as a failure, so the counter still drops and the partial file is
	 * removed.
	 */
	@Override
	protected void onCancelled(Boolean result) {
		showResultNotification(false);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// The counter is raised before any notification work, so a failure in the try block below
		// cannot leave it out of step with the later decrement.
		BookmarkPreviewActivity.activeDownloads++;

		try {
			// All running tasks share this style, so one "Downloading" notification lists every
			// name.
			if (BookmarkPreviewActivity.progressInboxStyle == null)
				BookmarkPreviewActivity.progressInboxStyle = new NotificationCompat.InboxStyle();

			PendingIntent pendingIntent;
			Intent targetIntent;
			targetIntent = new Intent();

			TaskStackBuilder stackBuilder = TaskStackBuilder
					.create(activity.getApplicationContext());
			stackBuilder.addNextIntent(targetIntent);
			pendingIntent = stackBuilder.getPendingIntent(0,
					PendingIntent.FLAG_UPDATE_CURRENT);

			notificationBuilder = new NotificationCompat.Builder(activity)
					.setSmallIcon(DrawableResources.launcher)
					.setProgress(0, 0, true)
					.setContentTitle(
							"Downloading")
					.setStyle(
							BookmarkPreviewActivity.progressInboxStyle
									.addLine(this.wallpaperName))
					.setContentIntent(pendingIntent);

			// showResultNotification uses this field, so it depends on onPreExecute having reached
			// this line.
			notificationManager = (NotificationManager) activity
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(downloadNotificationId,
					notificationBuilder.build());
		} catch (Exception e) {
			// The error is wrapped with the app config but the download still proceeds.
			new DownloadException("Error DownloadWallpaperTask#onPreExecute", e,
					this.activity.appConfig);
		}

	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		updateProgress(progress);
	}
}
