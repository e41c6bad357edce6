/*
 * Shows and posts comments for one wallpaper, identified by wallpaperId from the arguments or the
 * saved state. The fragment lifecycle drives it: onAttach keeps the activity, onCreate restores
 * the list and builds the adapter and the avatar image loader, onCreateView wires the views in a
 * loading state, and onActivityCreated either shows the restored list or starts LoadCommentsTask.
 * Sending goes from onClick through postComment to SendCommentTask. The comment list, showEdit and
 * wallpaperId survive recreation through onSaveInstanceState.
 */
package com.solvelin.wpcasa.bookmark;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvelin.image.ImageCache;
import com.solvelin.image.ImageCacheConfig;
import com.solvelin.image.ImageLoader;
import com.solvelin.image.CacheDirUtil;
import com.solvelin.wpcasa.LayoutIds;
import com.solvelin.wpcasa.StringResources;
import com.solvelin.wpcasa.ViewIds;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CommentFragment extends Fragment implements
        View.OnClickListener {

    /**
     * context and activity both hold the attached activity; they are set in onAttach, which runs
     * before onCreate, where the image loader and cache need them.
     */
    Context context;
    private FragmentActivity activity;

    private RelativeLayout rootLayout;
    private RelativeLayout commentLayout;
    private EditText commentEditText;
    private ImageButton sendButton;
    ListView listView;
    CommentAdapter adapter;
    ImageLoader imageLoader;
    /**
     * Never null after onCreate, either restored from the saved bundle or created empty.
     */
    ArrayList<Comment> comments;
    ProgressBar progressBar;
    TextView infoTextView;

    private String wallpaperId;
    private boolean showEdit;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public CommentFragment() {
    }
    
    /**
     * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into relative text; the fallback is the text before
     * the first whitespace (the date part), returned when parsing fails or the time is neither
     * today nor yesterday in the current year.
     */
    final String formatTime(String dateText) {
    	// yyyy-MM-dd HH:mm:ss
    	String date = dateText.replaceAll("(.[^\\s]*).*", "$1");
    	Calendar nowCal = Calendar.getInstance();
    	Calendar thenCal = null;
    	Date d = null;
    	try {
			d = dateFormat.parse(dateText);
		} catch (ParseException e) {
			e.printStackTrace();
			return date;
		}
    	thenCal = Calendar.getInstance();
    	thenCal.setTimeZone(TimeZone.getDefault());
    	thenCal.setTime(d);
    	
    	// Relative forms only apply when both times share a calendar year; for example, at 10:25 a
    	// comment from 10:20 the same day gives 5, formatted into text_min_ago.
    	if(nowCal.get(Calendar.YEAR) == thenCal.get(Calendar.YEAR)) {
    		int nowDate = nowCal.get(Calendar.DAY_OF_YEAR);
    		int thenDate = thenCal.get(Calendar.DAY_OF_YEAR);
    		if(nowDate == thenDate) {
    			int nowHour = nowCal.get(Calendar.HOUR_OF_DAY);
    			int thenHour = thenCal.get(Calendar.HOUR_OF_DAY);
    			if(nowHour == thenHour) {
    				int nowMin = nowCal.get(Calendar.MINUTE);
    				int thenMin = thenCal.get(Calendar.MINUTE);
    				if(nowMin == thenMin)
    					return getString(StringResources.text_just_now);
    				else return String.format(
    						getString(StringResources.text_min_ago),
    						nowMin-thenMin);
    			}
    			else {
    				// Same day but a different hour yields only the hour difference, ignoring
    				// minutes, so 14:05 against 13:55 gives 1.
    				return String.format(
    						getString(StringResources.text_hour_ago),
    						nowHour-thenHour);
    			}
    		}
    		else {
    			// A day of year exactly one before today means yesterday; anything older falls
    			// through to the plain date part.
    			thenDate += 1;
    				if(nowDate == thenDate) return getString(StringResources.text_yestoday);
    		}
    	}

    	return date;
    }
    
    /**
     * Relies on wallpaperId already being set through setArguments or the restored state, since it
     * forms the last path segment of the request URL.
     */
    public void loadComments() {
    	final String urlFormat = "http://comments.example/comment/item/%s";
    	String url = String.format(urlFormat, wallpaperId);
    	new LoadCommentsTask(this).execute(url);
    }
    
    public void postComment(String content) {
    	// Null or empty text is dropped, so pressing send with a blank field only clears the
    	// input.
    	if(content != null && content.length() > 0) {
    		final String url = "http://comments.example/comment/add";
    		
    		// The task receives the URL, the wallpaper id and the text as three string parameters,
    		// in that order.
    		new SendCommentTask(this).execute(url, wallpaperId, content);
    	}
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	
    	// A non-empty list here means restored state, so the views leave the loading state set in
    	// onCreateView and show the list without a new request.
    	if(comments.size() > 0) {
    		progressBar.setVisibility(View.INVISIBLE);
    		infoTextView.setVisibility(View.INVISIBLE);
    		adapter.notifyDataSetInvalidated();
    		listView.setVisibility(View.VISIBLE);
    		listView.invalidate();
    	}
    	else {
    		loadComments();
    	}
    }
    
    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        context = act;
        activity = (FragmentActivity) act;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.CommentSendBtn) {
            String commentText = commentEditText.getText().toString().trim();
            // The field is cleared before posting, and the trimmed text is what gets sent.
            commentEditText.setText(null);
            postComment(commentText);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These keys match the ones written in onSaveInstanceState.
        if (savedInstanceState != null) {
            comments = (ArrayList<Comment>) savedInstanceState
                    .getSerializable("comment_list");
            showEdit = savedInstanceState.getBoolean("show_edit");
            wallpaperId = savedInstanceState.getString("wallpaper_id");
        }

        if (comments == null) {
            comments = new ArrayList<Comment>();
        }
        
        adapter = new CommentAdapter(this);
        
        imageLoader = new ImageLoader(context);
        imageLoader.setDiskCacheEnabled(false);
        imageLoader.setMaxConcurrentLoads(2);
        ImageCacheConfig config = new ImageCacheConfig("avatar", 5 * 1024 * 1024);
        // The memory cache is one sixth of the app memory class in bytes; for example, a 48 MB
        // class gives 1024*1024*48/6 = 8,388,608 bytes.
        config.memoryCacheSize = 1024 * 1024 * CacheDirUtil.getMemoryClassMb(context) / 6;
        imageLoader.setImageCache(ImageCache.getInstance(activity, config));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                LayoutIds.fragment_comment_layout, null);

        rootLayout = (RelativeLayout) rootView
                .findViewById(ViewIds.CommentFragmentLayout);
        rootLayout.setOnTouchListener(new TouchBlocker(this));

        commentLayout = (RelativeLayout) rootView
                .findViewById(ViewIds.CommentLayout);
        // The input area appears only when show_edit was true; INVISIBLE keeps its layout space.
        if (showEdit)
            commentLayout.setVisibility(View.VISIBLE);
        else
            commentLayout.setVisibility(View.INVISIBLE);

        sendButton = (ImageButton) rootView
                .findViewById(ViewIds.CommentSendBtn);
        sendButton.setOnClickListener(this);

        commentEditText = (EditText) rootView
                .findViewById(ViewIds.CommentEditText);
        listView = (ListView) rootView.findViewById(ViewIds.CommentListView);
        listView.setAdapter(adapter);
        // Views start in the loading state (list hidden, progress shown, info hidden) until
        // onActivityCreated decides otherwise.
        listView.setVisibility(View.INVISIBLE);
        progressBar = (ProgressBar) rootView.findViewById(ViewIds.CommentLoadingProgressBar);
        progressBar.setVisibility(View.VISIBLE);
        infoTextView = (TextView) rootView.findViewById(ViewIds.CommentInfoTextView);
        infoTextView.setVisibility(View.INVISIBLE);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("show_edit", showEdit);
        outState.putString("wallpaper_id", wallpaperId);
        // The list goes in as a Serializable, so each Comment must be serializable for the state
        // to be saved.
        outState.putSerializable("comment_list", comments);
    }

    @Override
    public void setArguments(Bundle args) {
        // show_edit defaults to false, which keeps the comment input hidden when the argument is
        // absent.
        showEdit = args.getBoolean("show_edit", false);
        wallpaperId = args.getString("wallpaper_id");
    }

}
