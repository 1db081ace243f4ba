/*
 * Enables or disables a single action view depending on whether every registered input is filled
 * in. Callers register edit fields, text views, MyImageView and MyCheckBaseAdapter objects with
 * regiestObjects, then call initCheck. initCheck attaches change listeners to whatever is
 * registered at that moment and runs a first check. Every later change from any of them reruns
 * doCheck. doCheck combines the per-type checks with an optional caller-supplied check over extra
 * views, then updates ldView and reports the result to ResultListener.
 */
package com.belravia.baselibs.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belravia.baselibs.R;
import com.belravia.baselibs.app.BaseApplication;
import com.belravia.baselibs.utils.checkviews.MyCheckBaseAdapter;
import com.belravia.baselibs.utils.checkviews.MyImageView;

import java.util.ArrayList;
import java.util.List;

public class CheckViewDataManager {

    /**
     * Registered inputs, grouped by type by regiestObject. Each list is read on every doCheck, and
     * all entries must pass for the action view to be enabled, so an empty list counts as passing.
     */
    private List<EditText> editTextList = new ArrayList<EditText>();
    private List<MyImageView> myImageViews = new ArrayList<MyImageView>();
    private List<TextView> myTextViews = new ArrayList<TextView>();
    private List<MyCheckBaseAdapter> myCheckBaseAdapters = new ArrayList<MyCheckBaseAdapter>();

    private ResultListener resultListener;
    private CheckAllVaulesListener checkAllVaulesListener;
    /**
     * The action view whose background and clickability doCheck switches; its tag holds the isEdit
     * flag given to initCheck.
     */
    private View ldView;

    /**
     * Extra views whose texts are handed together to checkAllVaulesListener. They get no watchers
     * of their own, so their values are only rechecked when a registered input fires.
     */
    private List<View> checkTJs = new ArrayList<View>();

    /**
     * Also installs a whole-set check. The extra views are added after the inner initCheck has
     * already run its first doCheck, so that first result ignores them (checktj sees an empty list
     * and passes); they count from the next change onward.
     */
    public void initCheck(ResultListener resultListener, View ldView, boolean isEdit, CheckAllVaulesListener checkAllVaulesListener, View... checktjviews) {
        this.checkAllVaulesListener = checkAllVaulesListener;
        initCheck(resultListener, ldView, isEdit);
        for (View view : checktjviews) {
            checkTJs.add(view);
        }
    }

    /**
     * Adds a whole-set check and more extra views without attaching watchers or rechecking; the
     * new rule applies at the next change of a registered input.
     */
    public void returnCallBack(CheckAllVaulesListener checkAllVaulesListener, View... checktjviews) {
        this.checkAllVaulesListener = checkAllVaulesListener;
        for (View view : checktjviews) {
            checkTJs.add(view);
        }
    }

    /**
     * Must run after registration, because watchers and callbacks are attached only to objects
     * already in the lists. Each call adds another watcher to every text view, so after two calls
     * doCheck runs twice per change.
     */
    public void initCheck(ResultListener resultListener, View ldView, boolean isEdit) {
        this.ldView = ldView;
        // ldView must not be null here, although doCheck itself tolerates a null ldView.
        this.ldView.setTag(isEdit);
        this.resultListener = resultListener;

        for (EditText editText : editTextList) {
            if (editText != null) {
                initReset(editText, isEdit);
                // Edit fields are rechecked during each change (onTextChanged), plain text views
                // after the change (afterTextChanged); both paths end in doCheck.
                MyEditTextWatcher myEditTextWatcher = new MyEditTextWatcher(editText);
                editText.addTextChangedListener(myEditTextWatcher);
            }
        }

        for (MyImageView myImageView : myImageViews) {
            if (myImageView != null) {
                myImageView.setImageViewChange(imageViewChange);
            }
        }

        for (MyCheckBaseAdapter myCheckBaseAdapter : myCheckBaseAdapters) {
            if (myCheckBaseAdapter != null) {
                myCheckBaseAdapter.setAdapterChange(adapterChange);
            }
        }

        for (TextView textView : myTextViews) {
            if (textView != null) {
                initReset(textView, isEdit);
                MyTextWatcher myTextWatcher = new MyTextWatcher(textView);
                textView.addTextChangedListener(myTextWatcher);
            }
        }
        // Sets the initial enabled state before any user input.
        doCheck();
    }

    /**
     * 刷新布局
     */
    private void doCheck() {
        // All five checks are evaluated into separate variables, not short-circuited, so the
        // whole-set listener is called on every run even when a field is already empty.
        boolean edit=checkInputText();
        boolean image=checkImageView();
        boolean adapter=checkBaseAdapters();
        boolean text=checkTextViews();
        boolean tj=checktj();

        // Example: two edit fields, one empty, gives edit = false. resultListener then gets false,
        // and ldView gets the disabled drawable and stops taking clicks.
        if (edit&&image&&adapter&&text&&tj) {
            if (resultListener != null) {
                resultListener.checkResult(true);
            }
            if (ldView != null) {
                ldView.setBackgroundResource(R.drawable.textview_selector);
                ldView.setClickable(true);
            }
        } else {
            if (resultListener != null) {
                resultListener.checkResult(false);
            }
            if (ldView != null) {
                ldView.setBackgroundResource(R.drawable.corner_view_unable);
                ldView.setClickable(false);
            }
        }
    }

    /**
     * Collects the current text of each extra view in the order added; views that are not TextView
     * (EditText included) are skipped. Passes when there are no texts or no listener; otherwise
     * the listener decides.
     */
    private boolean checktj() {
        boolean isSuccess = true;
        List<String> values = new ArrayList<>();
        for (View view : checkTJs) {
            if (view instanceof EditText) {
                values.add(((EditText) view).getText().toString());
            } else if (view instanceof TextView) {
                values.add(((TextView) view).getText().toString());
            }
        }

        if (values.size() == 0) {
            return true;
        }

        if (checkAllVaulesListener != null) {
            isSuccess = checkAllVaulesListener.checkAllValue(values);
        }
        return isSuccess;
    }

    /**
     * 注册对象
     *
     * @param objects
     */
    public CheckViewDataManager regiestObjects(Object... objects) {
        // Returns this so registration can be chained before initCheck; a null or empty varargs
        // array registers nothing.
        if (objects != null && objects.length > 0) {
            for (Object object : objects) {
                regiestObject(object);
            }
        }
        return this;
    }

    /**
     * EditText is tested before TextView because EditText extends TextView; with the order
     * swapped, edit fields would land in myTextViews and be watched by MyTextWatcher. Objects of
     * any other type, and null, are ignored without error.
     */
    public void regiestObject(Object object) {
        if (object instanceof EditText) {
            editTextList.add((EditText) object);
        } else if (object instanceof MyImageView) {
            myImageViews.add((MyImageView) object);
        } else if (object instanceof MyCheckBaseAdapter) {
            myCheckBaseAdapters.add((MyCheckBaseAdapter) object);
        } else if (object instanceof TextView) {
            myTextViews.add((TextView) object);
        }
    }

    public void initReset(View view, boolean isedit) {

    }

    class MyEditTextWatcher implements android.text.TextWatcher {

        private EditText editText;

        public MyEditTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            doCheck();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    class MyTextWatcher implements android.text.TextWatcher {

        private TextView textView;

        private String oldValue;

        public MyTextWatcher(TextView textView) {
            this.textView = textView;
            if (textView != null) {
                oldValue = textView.getText().toString();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.d(BaseApplication.TAG, "TextView Watcher=" + s.toString());
            doCheck();
        }
    }

    /**
     * Every registered MyImageView and MyCheckBaseAdapter shares one callback instance. The flag
     * they pass is only logged; the check reads each object's isResourcevalue instead.
     */
    private MyImageView.ImageViewChange imageViewChange = new MyImageView.ImageViewChange() {
        @Override
        public void callBack(boolean isFlag) {
            Log.d(BaseApplication.TAG, "ImageViewChange =" + isFlag);
            doCheck();
        }
    };

    private MyCheckBaseAdapter.AdapterChange adapterChange = new MyCheckBaseAdapter.AdapterChange() {
        @Override
        public void callBack(boolean isFlag) {
            Log.d(BaseApplication.TAG, "AdapterChange =" + isFlag);
            doCheck();
        }
    };

    /**
     * Passes only when every entry is non-null with non-empty text. Whitespace counts as content,
     * and an empty list passes because 0 == 0.
     */
    private boolean checkInputText() {
        int size = editTextList.size();
        int index = 0;
        for (EditText editText : editTextList) {
            if (editText != null && editText.getText().toString().length() > 0) {
                index++;
            }
        }
        return size == index;
    }


    /**
     * Same counting rule as checkInputText, using isResourcevalue as the per-item test.
     */
    private boolean checkImageView() {
        int checkIndex = 0;
        int size = myImageViews.size();
        for (MyImageView myImageView : myImageViews) {
            if (myImageView != null && myImageView.isResourcevalue()) {
                checkIndex++;
            }
        }
        return checkIndex == size;
    }

    private boolean checkBaseAdapters() {
        int checkIndex = 0;
        int size = myCheckBaseAdapters.size();
        for (MyCheckBaseAdapter myCheckBaseAdapter : myCheckBaseAdapters) {
            if (myCheckBaseAdapter != null && myCheckBaseAdapter.isResourcevalue()) {
                checkIndex++;
            }
        }
        return checkIndex == size;
    }

    /**
     * Same rule for plain text views: each must show at least one character.
     */
    private boolean checkTextViews() {
        int checkIndex = 0;
        int size = myTextViews.size();
        for (TextView textView : myTextViews) {
            if (textView != null && textView.getText().toString().length() > 0) {
                checkIndex++;
            }
        }
        return checkIndex == size;
    }

    /**
     * Receives the combined result after every check, including the first one run by initCheck.
     */
    public interface ResultListener {
        public void checkResult(boolean isPass);
    }

    /**
     * Caller rule over all extra-view texts at once; the list follows the order in which the views
     * were added.
     */
    public interface CheckAllVaulesListener {
        public boolean checkAllValue(List<String> values);
    }
}
