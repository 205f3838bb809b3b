/*
 * Lets the user pick one of four fixed consult categories and then send a consult, uploading any
 * pending attachments first. Sending runs confirmSend, then checkAndUpload, then a chain of
 * uploadNextFile calls, then submitConsult. Three lists from the launching intent hold the shared
 * state: uploadFiles is a queue whose head is always the file being uploaded, uploadPaths records
 * attempted paths, and uploadSuccessFiles collects finished uploads. Leaving through back returns
 * all three lists with RESULT_CANCELED. A successful send returns RESULT_OK and posts an EventBus
 * event.
 */
package com.drabetro.cloud.activities.consult;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.activities.broken.NewsBrokeEditActivity;
import com.drabetro.cloud.adapters.DepartmentAdapter;
import com.drabetro.cloud.api.AlbumApiManager;
import com.drabetro.cloud.api.ApiCallbacks;
import com.drabetro.cloud.api.MediaApi;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.BaseResultEntity;
import com.drabetro.cloud.entities.ConsultDataInfoEntity;
import com.drabetro.cloud.entities.ContentEditEnum;
import com.drabetro.cloud.entities.DeptTypeEntitySort;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.Logger;
import com.cmstopcloud.librarys.utils.XmlUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ConsultTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private TextView backView;
    private TextView centerTitleView;
    private TextView sendView;
    private ListView typeListView;
    private DepartmentAdapter typeAdapter;
    private Dialog uploadDialog;
    private Dialog loadingDialog;
    /**
     * Number of files still queued when an upload run starts, fixed for that run and used as the
     * denominator of the overall progress percentage.
     */
    private int fileCount;
    /**
     * Index into deptTypes sent as the category; it stays 0, the first entry, if the user never
     * taps a row.
     */
    private int selectedPosition;
    private AccountEntity accountInfo;
    /**
     * Pending uploads; the head element is always the one in flight and is removed only after it
     * succeeds.
     */
    private ArrayList<NewsBrokeEditActivity.UploadFileEntity> uploadFiles;
    private ArrayList<String> uploadPaths;
    private ArrayList<FileEntity> uploadSuccessFiles;
    private ProgressBar uploadProgressBar;
    private TextView uploadProgressMessage;
    private RelativeLayout titleLayout;
    private boolean isPublic = false;
    /**
     * Passed to MediaApi.uploadFile; it is 1 unless the cached splash config supplies a version.
     */
    private int transcodeVersion;
    /**
     * Filled from the intent with + "", so a missing extra becomes the text "null" rather than a
     * null reference.
     */
    private String department;
    private String title;
    private String content;
    private List<DeptTypeEntitySort> deptTypes;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hands the lists back before the back key is passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The result code is always RESULT_CANCELED here, but the intent carries the current contents
     * of all three lists, including uploads that already finished.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("uploadFiles", uploadFiles);
        intent.putStringArrayListExtra("uploadPaths", uploadPaths);
        intent.putParcelableArrayListExtra("uploadSuccessFiles", uploadSuccessFiles);
        setResult(RESULT_CANCELED, intent);
        finishActi(activity, 1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // initView gives this title-bar slot the back icon, so it behaves like the back key.
            case R.id.tx_indicatorright:
                finishWithResult();
                break;
            // Sending goes through a confirmation dialog first.
            case R.id.consult_department_type_next:
                confirmSend();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_consult_department_type;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        selectedPosition = 0;
        deptTypes = new ArrayList<>();
        // The first argument is the cid sent to addConsult and the second is the label shown; list
        // order matches the row positions used by selectedPosition.
        deptTypes.add(new DeptTypeEntitySort("1", "咨询"));
        deptTypes.add(new DeptTypeEntitySort("2", "建议"));
        deptTypes.add(new DeptTypeEntitySort("3", "投诉"));
        deptTypes.add(new DeptTypeEntitySort("4", "求助"));
        loadingDialog = DialogUtils.getInstance(this).createProgressDialog(null);
        // The caller must supply all three lists; later steps call isEmpty, add and get on them
        // without null checks.
        uploadFiles = getIntent().getParcelableArrayListExtra("uploadFiles");
        uploadPaths = getIntent().getStringArrayListExtra("uploadPaths");
        uploadSuccessFiles = getIntent().getParcelableArrayListExtra("uploadSuccessFiles");
        isPublic = getIntent().getBooleanExtra("isPublic", false);
        department = getIntent().getStringExtra("department") + "";
        title = getIntent().getStringExtra("title") + "";
        content = getIntent().getStringExtra("content") + "";
        try {
            // Account info is stored as a JSON string; if reading or parsing throws, the exception
            // is only printed and accountInfo stays null.
            String accountInfoStr = XmlUtils.getInstance(this).getKeyStringValue("account_info", "");
            accountInfo = FastJsonTools.createJsonBean(accountInfoStr, AccountEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        // The left indicator is hidden, so the right slot is the only way back in the title bar.
        findView(R.id.iv_indicatorleft).setVisibility(View.INVISIBLE);
        backView = (TextView) findView(R.id.tx_indicatorright);
        backView.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backView, R.string.txicon_top_back_48);
        centerTitleView = (TextView) findView(R.id.tx_indicatorcentra);
        centerTitleView.setText(R.string.select_type);
        sendView = (TextView) findView(R.id.consult_department_type_next);
        sendView.setOnClickListener(this);
        sendView.setText(R.string.send);
        findView(R.id.news_content_BigImageView).setVisibility(View.GONE);
        typeListView = (ListView) findView(R.id.consult_department_type_list);
        typeListView.setOnItemClickListener(this);
        typeListView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void afterViewInit() {
        SplashStartEntity splashStartEntity = (SplashStartEntity) AppUtil.loadDataFromLocate(activity, "splashdata");

        // Each missing level, whether the splash data, its config or its transcode entry, falls
        // back to version 1.
        if (splashStartEntity != null) {
            if (splashStartEntity.getConfig() != null) {
                if (splashStartEntity.getConfig().getTranscode() != null) {
                    transcodeVersion = splashStartEntity.getConfig().getTranscode().getVersion();
                } else {
                    transcodeVersion = 1;
                }
            } else {
                transcodeVersion = 1;
            }
        } else {
            transcodeVersion = 1;
        }
        // The adapter gets the same list object that submitConsult later indexes with
        // selectedPosition.
        typeAdapter = new DepartmentAdapter();
        typeAdapter.setData(activity, deptTypes);
        typeListView.setAdapter(typeAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The adapter only highlights the row; the field keeps the choice for submission.
        typeAdapter.setSelectedPosition(position);
        selectedPosition = position;
    }

    private void confirmSend() {
        Dialog alertDialog = DialogUtils.getInstance(this).createAlertDialog(getString(R.string.send_consultedit),
                getString(R.string.consult_send), null, null, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View listener) {
                        dialog.dismiss();
                        checkAndUpload();
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View listener) {
                        dialog.dismiss();
                    }
                });
        // Outside touches are ignored, so only the two buttons close the dialog; the positive
        // button starts checkAndUpload.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    private void checkAndUpload() {
        // With nothing queued, the consult is sent with whatever uploadSuccessFiles already holds,
        // which can include files finished in an earlier run.
        if (uploadFiles.isEmpty()) {
            submitConsult();
        } else {
            // Recomputed on every send, so after an abandoned run the next run counts only the
            // files still queued.
            fileCount = uploadFiles.size();
            // On Wi-Fi the upload starts at once; otherwise a warning dialog appears, and only its
            // positive button starts the same sequence.
            if (AppUtil.isWifi(this)) {
                showUploadProgress();
                uploadProgressBar.setProgress(0);
                uploadProgressMessage.setText(getString(R.string.aleady_upload) + 0 + "%");
                uploadNextFile();
            } else {
                Dialog alertDialog = DialogUtils.getInstance(this).createAlertDialog(null,
                        getString(R.string.suggest_send_with_wifi), getString(R.string.lib_sureTitle), null, new DialogUtils.OnAlertDialogListener() {
                            @Override
                            public void onPositiveClick(Dialog dialog, View listener) {
                                dialog.dismiss();
                                showUploadProgress();
                                uploadProgressBar.setProgress(0);
                                uploadProgressMessage.setText(getString(R.string.aleady_upload) + 0 + "%");
                                uploadNextFile();
                            }

                            @Override
                            public void onNegativeClick(Dialog dialog, View listener) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }
        }
    }

    private void submitConsult() {
        loadingDialog.show();
        List<ConsultDataInfoEntity> dataInfosList = new ArrayList<>();
        // Each uploaded file becomes a type plus id pair: images use getId, "sound" is sent as
        // "audio" with getVid, and any other type is sent as "video" with getVid.
        for (FileEntity entity : uploadSuccessFiles) {
            String type = entity.getFile_identifier();
            if (type.equals("image")) {
                dataInfosList.add(new ConsultDataInfoEntity("image", entity.getId()));
            } else if (type.equals("sound")) {
                dataInfosList.add(new ConsultDataInfoEntity("audio", entity.getVid()));
            } else {
                dataInfosList.add(new ConsultDataInfoEntity("video", entity.getVid()));
            }
        }
        String dataInfoIds = "";
        // If serialization throws, dataInfoIds stays an empty string and the consult is still
        // sent.
        try {
            dataInfoIds = FastJsonTools.createJsonString(dataInfosList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.d(dataInfoIds);
        // The category cid comes from the selected row, and the public flag is sent as "1" or "0".
        AlbumApiManager.getInstance().addConsult(activity, title, content, accountInfo.getMemberid(), deptTypes.get(selectedPosition).getCid(),
                department, isPublic ? "1" : "0", dataInfoIds, new ApiCallbacks.UpdateResultCallback() {
                    @Override
                    public void onFailure(String errorSrt) {
                        showToast(errorSrt);
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onUpdateResult(BaseResultEntity entity) {
                        showToast(R.string.send_success);
                        loadingDialog.dismiss();
                        // Posts CONSULT_ADD after RESULT_OK is set and before the activity closes.
                        setResult(RESULT_OK);
                        EventBus.getDefault().post(ContentEditEnum.CONSULT_ADD);
                        finishActi(ConsultTypeActivity.this, 1);
                    }
                });
    }

    private void showUploadProgress() {
        // The dialog is built once and reused on later runs and retries. The bar is as wide as the
        // screen minus DIMEN_100PX, and the dialog cannot be cancelled, so it closes only on
        // completion or error.
        if (uploadDialog == null) {
            WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            LayoutInflater inflater = LayoutInflater.from(this);
            View contentView = inflater.inflate(R.layout.view_horizontalprogressdialog, null);
            uploadProgressBar = (ProgressBar) contentView.findViewById(R.id.horizontal_progressbar);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) uploadProgressBar.getLayoutParams();
            layoutParams.width = (int) (display.getWidth() - getResources().getDimension(R.dimen.DIMEN_100PX));
            uploadProgressBar.setLayoutParams(layoutParams);
            uploadProgressBar.setMax(100);
            uploadProgressBar.setProgress(0);
            uploadProgressMessage = (TextView) contentView.findViewById(R.id.horizontal_progress_message);
            uploadDialog = new Dialog(this, R.style.custom_dialog);
            uploadDialog.setCancelable(false);
            uploadDialog.setCanceledOnTouchOutside(false);
            uploadDialog.setContentView(contentView);
        }
        uploadDialog.show();
    }

    private void uploadNextFile() {
        // The path is recorded before the upload starts, and onError removes it again, so failed
        // attempts leave no entry behind.
        uploadPaths.add(uploadFiles.get(0).getPath());
        MediaApi.uploadFile(uploadFiles.get(0).getType(), uploadFiles.get(0).getType(), uploadFiles.get(0)
                .getPath(), false, new MediaApi.UploadCallback() {
            @Override
            public void onUploaded(FileEntity fileEntity) {
                // The returned entity is tagged with the local path and queue type; submitConsult
                // reads that type through getFile_identifier.
                fileEntity.setPath(uploadFiles.get(0).getPath());
                fileEntity.setFile_identifier(uploadFiles.get(0).getType());
                uploadSuccessFiles.add(fileEntity);
                // Removing the head makes the recursive call below pick up the next file; once the
                // queue is empty the consult is submitted.
                uploadFiles.remove(0);
                if (uploadFiles.isEmpty()) {
                    uploadDialog.dismiss();
                    submitConsult();
                } else {
                    uploadNextFile();
                }
            }

            @Override
            public void onProgress(long totalSize, long uploadedSize, boolean isUploading, String path) {
                if (isUploading) {
                    // progress of the current file plus the share of files already uploaded
                    float percent = uploadedSize * 100 / (totalSize * fileCount) + (fileCount - uploadFiles.size()) * 100 / fileCount;
                    uploadProgressBar.setProgress((int) (percent));
                    uploadProgressMessage.setText(getString(R.string.aleady_upload) + (int) percent + "%");
                }
            }

            @Override
            public void onError() {
                // The failed file stays at the head of uploadFiles, so a retry uploads the same
                // file again.
                uploadDialog.dismiss();
                uploadPaths.remove(uploadPaths.size() - 1);
                showUploadFailDialog();
            }
        }, transcodeVersion);
    }

    private void showUploadFailDialog() {
        String type = uploadFiles.get(0).getType();
        // getIndex is shifted by one so the message shows a 1-based attachment number.
        int num = uploadFiles.get(0).getIndex() + 1;
        String message;
        // The same three-way type split as in submitConsult picks the image, audio or video
        // message.
        if (type.equals("image")) {
            message = String.format(getString(R.string.image_attach_upload_fail), num);
        } else if (type.equals("sound")) {
            message = String.format(getString(R.string.audio_attach_upload_fail), num);
        } else {
            message = String.format(getString(R.string.video_attach_upload_fail), num);
        }
        Dialog alertDialog = DialogUtils.getInstance(this).createAlertDialog(null, message,
                getString(R.string.continue_to_upload), null, new DialogUtils.OnAlertDialogListener() {

                    @Override
                    public void onPositiveClick(Dialog dialog, View listener) {
                        dialog.dismiss();
                        // The retry reuses the existing dialog without resetting the bar, so it
                        // shows the last percentage until the next progress callback.
                        showUploadProgress();
                        uploadNextFile();
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View listener) {
                        // Declining only closes the dialog, leaving the queue intact for a later
                        // send or for finishWithResult.
                        dialog.dismiss();
                    }
                });
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }
}
