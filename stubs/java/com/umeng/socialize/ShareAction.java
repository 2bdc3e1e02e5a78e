// Stand-in for the Umeng share SDK (share and auth; not rebuilt). open() is the share board: an AlertDialog listing
// the platforms given to setDisplayList; a pick goes to the board listener (or, without one, shares to that platform).
// share() hands the link to Android's ACTION_SEND chooser and reports onStart then onResult (onError if no chooser).
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private ShareBoardlistener boardListener;
    private UMWeb web;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list == null ? new SHARE_MEDIA[0] : list.clone();
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void open() {
        String[] labels = new String[displayList.length];
        for (int i = 0; i < displayList.length; i++) {
            labels[i] = displayList[i].getShowWord();
        }
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SHARE_MEDIA picked = displayList[which];
                        if (boardListener != null) {
                            boardListener.onclick(new SnsPlatform(picked), picked);
                        } else {
                            setPlatform(picked);
                            share();
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public void share() {
        SHARE_MEDIA target = platform == null ? SHARE_MEDIA.MORE : platform;
        if (callback != null) {
            callback.onStart(target);
        }
        StringBuilder text = new StringBuilder();
        String title = "";
        if (web != null) {
            title = web.getTitle() == null ? "" : web.getTitle();
            if (web.getDescription() != null) {
                text.append(web.getDescription()).append('\n');
            }
            text.append(web.getUrl());
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        try {
            activity.startActivity(Intent.createChooser(send, title));
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onError(target, e);
            }
            return;
        }
        // onResult is reported as soon as the chooser opens, whether or not anything is sent, and
        // onCancel is never called; Umeng reports the result after the platform answers.
        if (callback != null) {
            callback.onResult(target);
        }
    }
}
