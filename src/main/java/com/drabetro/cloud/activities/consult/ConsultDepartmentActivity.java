/*
 * Lets the user pick a department for a consultation being composed, then forwards the draft to
 * the next step. The upload lists, visibility flag, title and content arrive as intent extras in
 * initData. They are handed on, with the chosen department's cid, to ConsultTypeActivity under
 * request code 200. If that screen comes back cancelled, the possibly changed upload lists are
 * kept here, and leaving this screen returns them to the caller with RESULT_CANCELED. Departments
 * are fetched asynchronously, keyed by the first letter of their pinyin, sorted and listed, and a
 * right-hand letter bar scrolls to each letter's section.
 */
package com.drabetro.cloud.activities.consult;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.activities.broken.NewsBrokeEditActivity;
import com.drabetro.cloud.adapters.DepartmentAdapter;
import com.drabetro.cloud.api.AlbumApiManager;
import com.drabetro.cloud.api.ApiCallbacks.DeptTypeListCallback;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.PinyinUtils;
import com.drabetro.cloud.entities.DeptTypeEntity;
import com.drabetro.cloud.entities.DeptTypeEntitySort;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.views.QuickLocationRightTool;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConsultDepartmentActivity extends BaseActivity
        implements AdapterView.OnItemClickListener, QuickLocationRightTool.OnLetterChangedListener {
    private RelativeLayout titleBar;
    private TextView backButton;
    private TextView titleText;
    private TextView nextButton;
    private RelativeLayout stateLayout;
    private ImageView stateImage;
    private TextView stateText;
    private ProgressBar stateProgress;
    private DepartmentAdapter adapter;
    private ListView departmentList;
    /**
     * Backing list shared with the adapter; selectedPosition indexes into it.
     */
    private List<DeptTypeEntitySort> departments;
    /**
     * Index into departments of the chosen row; it is reset to 0 after each successful load, so
     * Next always has a default choice.
     */
    private int selectedPosition;
    /**
     * Handle of the pending department fetch, passed to cancleApiRequest in onDestroy.
     */
    private com.loopj.android.http.RequestHandle requestHandle;
    private boolean isPublic = false;
    private String articleTitle;
    private String articleContent;
    /**
     * Set while a fetch is running, so tapping the retry image cannot start a second request.
     */
    private boolean loading = false;
    /**
     * The three upload lists are carried through this screen and replaced by whatever
     * ConsultTypeActivity hands back when cancelled.
     */
    private ArrayList<NewsBrokeEditActivity.UploadFileEntity> uploadFiles;
    private ArrayList<String> uploadPaths;
    private ArrayList<FileEntity> uploadSuccessFiles;

    private QuickLocationRightTool letterBar;
    /**
     * Accumulates every entry that sortDepartments processes; that method returns this same list
     * object.
     */
    private List<DeptTypeEntitySort> sortedDepartments = new ArrayList<>();
    private List<DeptTypeEntitySort> sectionList = new ArrayList<>();
    /**
     * Keyed by full pinyin, so a later department with the same pinyin replaces an earlier one
     * here.
     */
    private Map<String, DeptTypeEntitySort> departmentMap = new HashMap<>();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result intent is set before super handles the back key and closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            finishWithResult();
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The result is always RESULT_CANCELED, but it carries the upload lists so the caller keeps
     * files that were attached or uploaded during this flow.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("uploadFiles", uploadFiles);
        intent.putStringArrayListExtra("uploadPaths", uploadPaths);
        intent.putParcelableArrayListExtra("uploadSuccessFiles", uploadSuccessFiles);
        setResult(Activity.RESULT_CANCELED, intent);
        finishActi(activity, 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.consult_department_type_next:
                Intent typeIntent = new Intent(activity, ConsultTypeActivity.class);
                typeIntent.putParcelableArrayListExtra("uploadFiles", uploadFiles);
                typeIntent.putStringArrayListExtra("uploadPaths", uploadPaths);
                typeIntent.putParcelableArrayListExtra("uploadSuccessFiles", uploadSuccessFiles);
                typeIntent.putExtra("isPublic", isPublic);
                typeIntent.putExtra("title", articleTitle);
                typeIntent.putExtra("content", articleContent);
                // Next is only enabled after a non-empty load, which sets selectedPosition to 0,
                // so the index exists; concatenating with "" turns the cid into a String.
                typeIntent.putExtra("department", "" + departments.get(selectedPosition).getCid());
                // Request code 200 is what onActivityResult checks for.
                startActivityForResult(typeIntent, 200);
                AnimationUtil.setAcitiityAnimation(activity, 0);
                break;
            case R.id.tx_indicatorright:
                finishWithResult();
                break;
            case R.id.add_load_image:
                // The status image doubles as a retry button after a failed or empty load.
                if (!loading)
                    loadDepartments();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_consult_department_type;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        uploadFiles = getIntent().getParcelableArrayListExtra("uploadFiles");
        uploadPaths = getIntent().getStringArrayListExtra("uploadPaths");
        uploadSuccessFiles = getIntent().getParcelableArrayListExtra("uploadSuccessFiles");
        isPublic = getIntent().getBooleanExtra("isPublic", false);
        // Concatenating "" gives a non-null String, so a missing extra becomes the text "null".
        articleTitle = getIntent().getStringExtra("title") + "";
        articleContent = getIntent().getStringExtra("content") + "";
        departments = new ArrayList<>();
    }

    @Override
    protected void initView() {
        titleBar = (RelativeLayout) findView(R.id.title_layout);
        titleBar.setBackgroundColor(ActivityUtils.getThemeColor(this));
        findView(R.id.iv_indicatorleft).setVisibility(View.INVISIBLE);
        backButton = (TextView) findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);

        titleText = (TextView) findView(R.id.tx_indicatorcentra);
        titleText.setText(R.string.select_department);

        nextButton = (TextView) findView(R.id.consult_department_type_next);
        nextButton.setOnClickListener(this);
        nextButton.setText(R.string.nextstep);
        // Next stays disabled until a non-empty department list has loaded.
        setNextEnabled(false);

        stateLayout = (RelativeLayout) findView(R.id.news_content_BigImageView);
        stateImage = (ImageView) findView(R.id.add_load_image);
        stateImage.setOnClickListener(this);
        stateText = (TextView) findView(R.id.add_load_text);
        stateProgress = (ProgressBar) findView(R.id.add_load_progress);
        departmentList = (ListView) findView(R.id.consult_department_type_list);
        departmentList.setOnItemClickListener(this);

        letterBar = (QuickLocationRightTool) findView(R.id.rightCharacterListView);
        letterBar.setOnTouchingLetterChangedListener(this);
    }

    /**
     * The loading drawable is never shown as an image: it swaps in the progress spinner, and any
     * other id is shown in the image view; msg is a string resource id.
     */
    private void showState(int imageId, int msg) {
        stateLayout.setVisibility(View.VISIBLE);
        stateText.setText(msg);
        if (imageId == R.drawable.loading) {
            stateProgress.setVisibility(View.VISIBLE);
            stateImage.setVisibility(View.GONE);
        } else {
            stateImage.setVisibility(View.VISIBLE);
            stateProgress.setVisibility(View.GONE);
            stateImage.setImageResource(imageId);
        }
    }

    @Override
    protected void afterViewInit() {
        adapter = new DepartmentAdapter();
        adapter.setData(activity, departments);
        departmentList.setAdapter(adapter);
        // The adapter is bound to the same departments list that the load callback later appends
        // to, before setData refreshes the rows.
        loadDepartments();
    }

    private void loadDepartments() {
        loading = true;
        showState(R.drawable.loading, R.string.loading);
        departmentList.setVisibility(View.GONE);
        setNextEnabled(false);
        // Both callback branches clear loading and update the status panel, list visibility and
        // Next button directly.
        requestHandle = AlbumApiManager.getInstance().getDeptTypes(activity, new DeptTypeListCallback() {
            @Override
            public void onFailure(String errorSr) {
                showToast(errorSr);
                showState(R.drawable.loading_cup, R.string.load_fail);
                departmentList.setVisibility(View.GONE);
                loading = false;
                setNextEnabled(false);
            }

            @Override
            public void onDeptTypes(List<DeptTypeEntity> entityList) {
                loading = false;
                // A null list and an empty list both show the no-department state.
                if (entityList == null || entityList.isEmpty()) {
                    showState(R.drawable.comment_nodata, R.string.no_department);
                    departmentList.setVisibility(View.GONE);
                    setNextEnabled(false);
                } else {
                    stateLayout.setVisibility(View.GONE);
                    departmentList.setVisibility(View.VISIBLE);
                    List<DeptTypeEntitySort> arr = new ArrayList<>();
                    for (DeptTypeEntity e : entityList) {
                        DeptTypeEntitySort d = new DeptTypeEntitySort();
                        d.setCid(e.getCid());
                        d.setName(e.getName());
                        arr.add(d);
                    }
                    departments.addAll(sortDepartments(arr));
                    selectedPosition = 0;
                    adapter.setData(activity, departments);
                    setNextEnabled(true);
                }
            }
        });
    }

    /**
     * For each entry, the first character of its pinyin picks the sort key: a name whose pinyin
     * starts "beijing" gets "B", and one starting with a digit or symbol gets "#".
     * sortedDepartments is re-sorted with SortKeyComparator after every add, so letter groups come
     * in alphabetical order and "#" after them.
     */
    private List<DeptTypeEntitySort> sortDepartments(List<DeptTypeEntitySort> arr) {
        String pinyin;
        for (DeptTypeEntitySort d : arr) {
            pinyin = PinyinUtils.getPinYin(d.getName());
            d.setFullName(pinyin);
            // substring(0, 1) needs the pinyin to be at least one character long.
            String sortString = pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                d.setSortKey(sortString.toUpperCase());
            } else {
                d.setSortKey("#");
            }
            sortedDepartments.add(d);
            Collections.sort(sortedDepartments, new SortKeyComparator());
            if (!sectionList.contains(d.getSortKey()) && isLetters(d.getSortKey())) {
                sectionList.add(d);
                Collections.sort(sectionList, new SortKeyComparator());
            }
            departmentMap.put(d.getFullName(), d);
        }
        letterBar.setVisibility(View.VISIBLE);
        // This replaces the activity, registered in initView, as the letter bar's listener, so
        // letter taps only scroll once a load has succeeded.
        letterBar.setOnTouchingLetterChangedListener(new LetterScrollListener());
        return sortedDepartments;
    }

    // Concatenates the decimal char codes of the string and parses the result as an int
    public static int charCodesToInt(String text) {
        // Example: "AB" becomes "6566" and then 6566; for a single uppercase letter this is its
        // character code, so comparing two keys follows alphabet order. A long input overflows int
        // and makes parseInt throw NumberFormatException.
        char[] temp = text.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (char aTemp : temp) {
            sb.append((int) (aTemp));
        }
        String result = sb.toString();
        return Integer.parseInt(result);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A success from the type screen ends this screen as well, passing RESULT_OK back up.
        if ((resultCode == Activity.RESULT_OK) && (requestCode == 200)) {
            setResult(Activity.RESULT_OK);
            finishActi(activity, 1);
        } else if ((resultCode == Activity.RESULT_CANCELED) && (requestCode == 200)) {
            uploadFiles = data.getParcelableArrayListExtra("uploadFiles");
            uploadPaths = data.getStringArrayListExtra("uploadPaths");
            uploadSuccessFiles = data.getParcelableArrayListExtra("uploadSuccessFiles");
        }

    }

    /**
     * A disabled Next button is also greyed out so the state is visible.
     */
    private void setNextEnabled(boolean isCan) {
        if (isCan) {
            nextButton.setEnabled(true);
            nextButton.setTextColor(getResources().getColor(R.color.color_ffffff));
        } else {
            nextButton.setEnabled(false);
            nextButton.setTextColor(getResources().getColor(R.color.color_cccccc));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter only tracks the highlight; the field is what Next reads.
        adapter.setSelectedPosition(position);
        selectedPosition = position;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancleApiRequest(this, requestHandle);
    }

    /**
     * Left empty: it handles letter taps only until the first successful load swaps in
     * LetterScrollListener.
     */
    @Override
    public void onTouchingLetterChanged(String s) {
    }
    /**
     * Scrolls the list to the first entry of the touched letter by counting the entries whose
     * letter key has a smaller character code. Example: keys A, B, B, C and touching "C" counts A,
     * B and B, giving position 3 and setSelectionFromTop(3, 5). "A" or "#" jumps to the top and
     * "*" to the end; positions 0 and 1 get no top offset, others 5 pixels.
     */
    public class LetterScrollListener implements QuickLocationRightTool.OnLetterChangedListener{

        @Override
        public void onTouchingLetterChanged(String s) {
            int position = 0;
            for (int i = 0; i < sortedDepartments.size(); i++) {
                if ("a".equalsIgnoreCase(s) || "#".equalsIgnoreCase(s)) {
                    position = 0;
                } else if ("*".equalsIgnoreCase(s)) {
                    position = sortedDepartments.size();
                } else {
                    if(isLetters(sortedDepartments.get(i).getSortKey()) && charCodesToInt(sortedDepartments.get(i).getSortKey()) < charCodesToInt(s) ){
                        position ++ ;
                    }
                }
            }
            if(position < 2){
                departmentList.setSelectionFromTop(position,0);
            }else{
                departmentList.setSelectionFromTop(position,5);
            }
        }
    }
    /**
     * Orders entries by sort key. Blank keys come first, and two letter keys compare as strings. A
     * letter against "#" gives -1 through the alphanumeric branch, and "#" against a letter gives
     * 1, so the "#" group sorts after every letter; two "#" keys give 0.
     */
    public class SortKeyComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareSortKeys((DeptTypeEntitySort) o1, (DeptTypeEntitySort) o2);
        }
        public int compareSortKeys(DeptTypeEntitySort o1, DeptTypeEntitySort o2) {
            int comparation = -1;
            String py1 = null;
            String py2 = null;
            // Any exception from the blank checks is caught and printed, and the type checks below
            // still run.
            try {
                py1 = o1.getSortKey();
                py2 = o2.getSortKey();
                if (isBlank(py1) && isBlank(py2)) {
                    comparation = 0;
                    return comparation;
                } else if (isBlank(py1)) {
                    comparation = -1;
                    return comparation;
                } else if (isBlank(py2)) {
                    comparation = 1;
                    return comparation;
                }
            }catch(Exception e){
                System.out.println("某个str为\" \" 空");
            }
            if (isLetters(py1) && isLetters(py2)) {
                comparation = py1.compareTo(py2);
            } else if (isNumeric(py1) && isLetters(py2)) {
                comparation = 1;
            } else if (isNumeric(py1) && isNumeric(py2)) {
                if (Integer.parseInt(py1) > Integer.parseInt(py2)) {
                    comparation = 1;
                }
            } else if (isAlphanumeric(py1) && !isAlphanumeric(py2)) {
                comparation = -1;
            } else if (!isAlphanumeric(py1) && isLetters(py2)) {
                comparation = 1;
            } else if (py1.equals(py2)) {
                comparation = 0;
            } else {
                comparation = 1;
            }

            return comparation;
        }

    }
    /**
     * Whitespace-only strings count as blank because the text is trimmed first.
     */
    private boolean isBlank(String str) {
        return "".equals(str.trim());
    }
    //数字
     public boolean isNumeric(String str) {
         // The * quantifier lets the empty string count as numeric.
         Pattern pattern = Pattern.compile("^[0-9]*$");
         Matcher isNum = pattern.matcher(str);
         if (!isNum.matches()) {
             return false;
         }
         return true;
    }
    //字母
    public boolean isLetters(String str) {
        // At least one letter is needed, and every character must be an ASCII letter.
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }
    //数字+字母
    public boolean isAlphanumeric(String str) {
        // At least one character is needed, and all must be ASCII letters or digits; "#" fails,
        // which is what places it after letters in the comparator.
        Pattern pattern = Pattern.compile("^[A-Za-z0-9]+$");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }



}
