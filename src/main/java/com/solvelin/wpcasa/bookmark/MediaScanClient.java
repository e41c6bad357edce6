/*
 * Scans one file with the media scanner and, once it is indexed, gives the activity a view intent
 * for the download notification. The constructor connects at once, the connection callback starts
 * the scan, and the completion callback builds the intent and disconnects.
 */
package com.solvelin.wpcasa.bookmark;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
		
		final BookmarkPreviewActivity activity;
		
	    private Context context;
	    private MediaScannerConnection connection;
	    private String title;
	    private String mimeType;
	    private String path;
	    private boolean shouldOpen;

	    public MediaScanClient (BookmarkPreviewActivity a,		
	    		   Context c,
	               String path,
	               String mime,
	               String title,
	               boolean shouldOpen) {
	    	this.activity = a;
	    	this.shouldOpen = true;
	        this.context = c;
	        this.path = path;
	        this.mimeType = mime;
	        this.connection = new MediaScannerConnection(c, this);
	        // connect returns before the callback runs, and path and mimeType are assigned first
	        // because onMediaScannerConnected reads them.
	        this.connection.connect();
	        this.title = title;
	        // The argument value wins over the true set above.
	        this.shouldOpen = shouldOpen;
	    }

	    @Override
	    public void onMediaScannerConnected() {
	        this.connection.scanFile(this.path, this.mimeType);
	    }

	    @Override
	    public void onScanCompleted(String path, Uri uri) {
	        try {
	            // A null uri means the file was not indexed; no notification is shown, but the
	            // finally block still disconnects.
	            if (uri != null) {
	                Intent intent = new Intent(Intent.ACTION_VIEW);
	                intent.setData(uri);
	                if (this.shouldOpen) {
	                    this.activity.showDownloadNotification(this.title
	                            , true, this.path, intent);
	                }
	            }
	        } finally {
	            // Runs on every outcome, so the connection never stays bound after a scan.
	            this.connection.disconnect();
	            this.context = null;
	        }
	    }
	}
