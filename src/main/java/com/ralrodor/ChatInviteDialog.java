/*
 * Shows a dialog listing a profile's chat handles and, on tap, hands the chosen handle to a chat
 * app. The constructor builds the dialog from its layout. show() fills in and reveals one row per
 * handle that passes a length check, and registers this object as that row's click listener.
 * onClick() maps the tapped row back to an app package and handle, acts on them, and dismisses the
 * dialog.
 */
package com.ralrodor;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.friendsfinder.chat.R;
import com.model.UserProfile;
import com.prisavex.ServerStrings;
import com.prisavex.Utils;

public class ChatInviteDialog implements View.OnClickListener {
	private Activity ctx;
	private UserProfile profile;
	private Dialog dialog;
	
	public ChatInviteDialog(Activity ctx, UserProfile profile) {
		this.profile = profile;
		this.ctx = ctx;
		dialog = new Dialog(ctx);
		dialog.setContentView(R.layout.chat_invite_dialog);
		dialog.setTitle("Invite to chat");
	}
	
	public void show() {
		// A handle counts only if it is non-null and at least three characters long, so "ab" is
		// skipped. Skipped rows keep the layout's visibility and get no listener, so they can
		// never reach onClick.
		if(profile.chatProfile.kik != null && profile.chatProfile.kik.length() > 2) {
			((TextView)dialog.findViewById(R.id.kik_text)).setText(profile.chatProfile.kik);
			dialog.findViewById(R.id.kik).setOnClickListener(this);
			dialog.findViewById(R.id.kik).setVisibility(View.VISIBLE);
		}
		
		if(profile.chatProfile.bbm != null && profile.chatProfile.bbm.length() > 2) {
			((TextView)dialog.findViewById(R.id.bbm_text)).setText(profile.chatProfile.bbm);
			dialog.findViewById(R.id.bbm).setOnClickListener(this);
			dialog.findViewById(R.id.bbm).setVisibility(View.VISIBLE);
		}
		
		if(profile.chatProfile.skype != null && profile.chatProfile.skype.length() > 2) {
			((TextView)dialog.findViewById(R.id.skype_text)).setText(profile.chatProfile.skype);
			dialog.findViewById(R.id.skype).setOnClickListener(this);
			dialog.findViewById(R.id.skype).setVisibility(View.VISIBLE);
		}
		
		if(profile.chatProfile.snapchat != null && profile.chatProfile.snapchat.length() > 2) {
			((TextView)dialog.findViewById(R.id.snapchat_text)).setText(profile.chatProfile.snapchat);
			dialog.findViewById(R.id.snapchat).setOnClickListener(this);
			dialog.findViewById(R.id.snapchat).setVisibility(View.VISIBLE);
		}

		dialog.show();
	}
	
	@Override
	public void onClick(View view) {
		String pkg = null;
		String id = null;
		// The row id selects both the package constant and the matching handle. Any other id
		// leaves pkg null, so nothing is launched, but the dialog still closes.
		switch (view.getId()) {
		case R.id.kik:
			pkg = ServerStrings.packageKik;
			id = profile.chatProfile.kik;
			break;
		case R.id.bbm:
			pkg = ServerStrings.packageBBM;
			id = profile.chatProfile.bbm;
			break;
		case R.id.snapchat:
			pkg = ServerStrings.packageSnapchat;
			id = profile.chatProfile.snapchat;
			break;
		case R.id.skype:
			pkg = ServerStrings.packageSkype;
			id = profile.chatProfile.skype;
			break;
		}
		
		if(pkg != null) {
			// The same handle goes to both copyToClipboard and startApplication, and the toast
			// follows whichever row was tapped.
			Utils.copyToClipboard(ctx, id);
			Utils.startApplication(ctx, pkg, id);
			Utils.showLongToast(ctx, R.string.open_kik);
		}
		
		dialog.dismiss();
	}

}
