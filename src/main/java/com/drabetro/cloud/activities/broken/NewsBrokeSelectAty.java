/*
 * Shows a grid of report-type choices and routes the user from it to the report editor or to the
 * phone dialer. initData builds the entries, four for text, picture, voice and video plus a fifth
 * for phone only when a number is stored under BROKE_TEL. initView sizes the grid and wires the
 * adapter, the cancel button and the permission callback. Selections come back through
 * onItemSelected, and most of them launch NewsBrokeEditActivity with a fromType extra. The picture
 * and video choices first ask camera or gallery. Their camera branches record pendingMode before a
 * camera permission check, so permissionCallback can later build the same intent.
 */
package com.drabetro.cloud.activities.broken;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.adapters.BrokenSelectAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.BrokenSelectEntity;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsBrokeSelectAty extends BaseActivity implements BrokenSelectAdapter.OnSelectListener {
    private GridView gridView;
    private BrokenSelectAdapter adapter;
    private List<BrokenSelectEntity> entities;
    private Button cancelButton;
    private Context context;
    /**
     * Parallel arrays indexed by the TYPE_ constants. Only the first itemCount slots are read, so
     * the phone entry at index 4 appears only when a number is stored.
     */
    private int[] iconResIds = {R.drawable.tabbar_compose_idea, R.drawable.tabbar_compose_photo,
            R.drawable.tabbar_compose_voice, R.drawable.tabbar_compose_camera, R.drawable.tabbar_compose_phone};
    private int[] titleResIds = {R.string.select_txt, R.string.select_pic, R.string.select_voice,
            R.string.select_video, R.string.select_phone};
    private final int TYPE_TEXT = 0;
    private final int TYPE_PIC = 1;
    private final int TYPE_VOICE = 2;
    private final int TYPE_VIDEO = 3;
    private final int TYPE_PHONE = 4;
    /**
     * Makes the cancel button and the back key call adapter.close() at most once between them.
     */
    private boolean cancelled = false;
    private String phoneNumber = "";
    private int itemCount = 4;
    /**
     * Records which camera request is pending: 0 means take a photo (isCamera), 1 means record a
     * video (isRecord). It starts at 0.
     */
    private int pendingMode = 0;
    PermissionCallback permissionCallback = new PermissionCallback() {

        @Override
        public void noPermission(List<String> perms) {
            // An empty list leads to the launch the dialog branch would have made. For example,
            // pendingMode 1 gives isRecord true and fromType 3 (TYPE_VIDEO).
            if (perms.size() == 0) {
                Intent intent = new Intent(NewsBrokeSelectAty.this, NewsBrokeEditActivity.class);
                if (pendingMode == 0) {
                    intent.putExtra("isCamera", true);
                    intent.putExtra("fromType", TYPE_PIC);
                } else if (pendingMode == 1) {
                    intent.putExtra("isRecord", true);
                    intent.putExtra("fromType", TYPE_VIDEO);
                }
                startActivity(intent);
                AnimationUtil.setAcitiityAnimation(NewsBrokeSelectAty.this, 0);
                finishWithAnimation();
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(NewsBrokeSelectAty.this, perms.get(0))) {
                ActivityUtils.showPermDialog(NewsBrokeSelectAty.this, R.string.camera_perm_dialog_msg,
                        new DialogUtils.OnAlertDialogListener() {
                            @Override
                            public void onPositiveClick(Dialog dialog, View v) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegativeClick(Dialog dialog, View v) {

                            }
                        });
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.aty_borke_select;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        context = this;
        entities = new ArrayList<>();
        // Reads the stored phone number, which defaults to "" when the key is absent.
        phoneNumber = XmlUtils.getInstance(this).getKeyStringValue("BROKE_TEL", "");
        // An empty number gives 4 entries (types 0 to 3) and a number gives 5. The loop below
        // relies on itemCount never exceeding the 5 slots in the resource arrays.
        itemCount = StringUtils.isEmpty(phoneNumber) ? 4 : 5;
        for (int i = 0; i < itemCount; i++) {
            // The third argument is the loop index, which matches the TYPE_ constants, so entry i
            // stands for type i.
            entities.add(new BrokenSelectEntity(iconResIds[i], getString(titleResIds[i]), i));
        }
    }

    @Override
    protected void initView() {
        gridView = (GridView) findView(R.id.gv_borkenselect);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
        // The column count follows the entry count. With 4 entries (even) the grid uses 2 columns
        // and DIMEN_80PX side margins, which makes 2 rows. With 5 entries (odd) it uses 3 columns
        // and the narrower DIMEN_30PX margins.
        if (itemCount % 2 == 0) {
            gridView.setNumColumns(2);
            params.setMargins((int) getResources().getDimension(R.dimen.DIMEN_80PX), 0, (int) getResources().getDimension(R.dimen.DIMEN_80PX), 0);
        } else {
            gridView.setNumColumns(3);
            params.setMargins((int) getResources().getDimension(R.dimen.DIMEN_30PX), 0, (int) getResources().getDimension(R.dimen.DIMEN_30PX), 0);
        }
        adapter = new BrokenSelectAdapter(context, entities);
        adapter.setOnSelectListener(this);
        gridView.setAdapter(adapter);

        cancelButton = (Button)findView(R.id.btn_cancle);
        // The cancel button reports to this activity's onClick. The permission callback is
        // registered here, before any selection can trigger checkPerms.
        cancelButton.setOnClickListener(this);
        setPermissionCallback(permissionCallback);

    }


    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button is handled here. A repeat press does nothing because cancelled is
        // already true.
        switch (v.getId()) {
            case R.id.btn_cancle:
                if (!cancelled) {
                    cancelled = true;
                    adapter.close();
                }
                break;
        }
    }

    @Override
    public void onItemSelected(int type) {
        // Types 0 to 3 go through handleSelection. Type 4 exists only when a phone number was
        // loaded in initData.
        switch (type) {
            case TYPE_TEXT:
            case TYPE_PIC:
            case TYPE_VOICE:
            case TYPE_VIDEO:
                handleSelection(type);
                break;
            case TYPE_PHONE:
                // ACTION_DIAL opens the dialer with the number filled in, without placing the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finishWithAnimation();
                break;
        }
    }

    /**
     * The picture and video types ask camera or gallery first. Voice and text (the final else
     * branch) launch the editor directly with only fromType.
     */
    private void handleSelection(final int type) {
        if (type == TYPE_PIC) {
            DialogUtils.getInstance(this).showAlertDialogOption(getString(R.string.open_camera),
                    getString(R.string.open_gallery), true,
                    new DialogUtils.OnAlertDialogOptionListener() {
                        @Override
                        public void onClickOption(int position) {
                            Intent intent = new Intent(NewsBrokeSelectAty.this, NewsBrokeEditActivity.class);
                            // Position 0 is camera and position 1 is gallery. Any other position
                            // adds neither extra but still launches with fromType.
                            switch (position) {
                                case 0:
                                    intent.putExtra("isCamera", true);
                                    pendingMode = 0;
                                    // If checkPerms returns false the method returns without
                                    // launching, and the launch is left to permissionCallback
                                    // through pendingMode 0.
                                    if (checkPerms(new String[]{Manifest.permission.CAMERA}))
                                        break;
                                    else
                                        return;
                                case 1:
                                    intent.putExtra("isCamera", false);
                                    break;
                            }
                            intent.putExtra("fromType", type);
                            startActivity(intent);
                            AnimationUtil.setAcitiityAnimation(NewsBrokeSelectAty.this, 0);
                            finishWithAnimation();
                        }

                    });
        } else if (type == TYPE_VOICE) {
            Intent intent = new Intent(NewsBrokeSelectAty.this, NewsBrokeEditActivity.class);
            intent.putExtra("fromType", type);
            startActivity(intent);
            AnimationUtil.setAcitiityAnimation(NewsBrokeSelectAty.this, 0);
            finishWithAnimation();
        } else if (type == TYPE_VIDEO) {
            DialogUtils.getInstance(this).showAlertDialogOption(getString(R.string.open_video),
                    getString(R.string.open_video_gallery), true,
                    new DialogUtils.OnAlertDialogOptionListener() {
                        @Override
                        public void onClickOption(int position) {
                            Intent intent = new Intent(NewsBrokeSelectAty.this, NewsBrokeEditActivity.class);
                            switch (position) {
                                case 0:
                                    intent.putExtra("isRecord", true);
                                    pendingMode = 1;
                                    // Same as the picture flow, but pendingMode 1 makes the
                                    // callback set isRecord and fromType TYPE_VIDEO.
                                    if (checkPerms(new String[]{Manifest.permission.CAMERA}))
                                        break;
                                    else
                                        return;
                                case 1:
                                    intent.putExtra("isRecord", false);
                                    break;
                            }
                            intent.putExtra("fromType", type);
                            startActivity(intent);
                            AnimationUtil.setAcitiityAnimation(NewsBrokeSelectAty.this, 0);
                            finishWithAnimation();
                        }

                    });
        } else {
            Intent intent = new Intent(NewsBrokeSelectAty.this, NewsBrokeEditActivity.class);
            intent.putExtra("fromType", type);
            startActivity(intent);
            AnimationUtil.setAcitiityAnimation(NewsBrokeSelectAty.this, 0);
            finishWithAnimation();
        }
    }

    @Override
    public void finishWithAnimation() {
        // Every launch path in this screen (editor, dialer and the permission callback) ends here.
        // The cancel paths call only adapter.close().
        finishActi(this, 5);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed. The first press closes the adapter, and later presses
        // do nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!cancelled) {
                cancelled = true;
                adapter.close();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
