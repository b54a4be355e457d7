/*
 * A dialog that cannot be cancelled and collects a name and a contact string. Both fields are
 * prefilled from the constructor arguments, and the save button passes the current text of both
 * fields to ShareUtils.sendEmail. Text watchers copy each edit into the name and contact fields,
 * which the getters expose. The save button stays disabled and half transparent while the trimmed
 * contact text is empty; this is checked on every edit and once more at the end of onCreate for
 * the prefilled text. Two other buttons dismiss the dialog or pass a fixed page name to
 * ShareUtils.openMessengerPage.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Window;
import android.widget.EditText;

import com.lanmeto.app.truyensongngu.R;

import app.share.ShareUtils;

import kotlin.text.StringsKt;


public final class ContactDialog extends Dialog {

    private final Activity activity;

    public String getName() {return this.name;}
    public void setName(String name) {this.name = name;}
    public String getContact() {return this.contact;}
    public void setContact(String contact) {this.contact = contact;}

    /**
     * These start as the constructor arguments and may be null; after that the watchers overwrite
     * them with the raw field text on every keystroke.
     */
    private String name, contact;

    public ContactDialog(Activity activity, String name, String contact) {
        super(activity);
        this.activity = activity;
        this.name = name;
        this.contact = contact;
    }

    /**Attempt to show this dialog.*/
    @Override
    public void show() {
        // Does nothing when the activity is finishing, so no window is added for an activity that
        // is going away.
        if (!activity.isFinishing()) super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = this.getWindow();
        if (window != null) window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.contact_dialog_layout);
        // Back presses and outside touches do not close the dialog. Of the listeners set here,
        // only the update-later button calls dismiss.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);

        ((EditText)findViewById(R.id.name)).setText(this.name);
        ((EditText)findViewById(R.id.contact)).setText(this.contact);
        // A null or empty name leaves the default focus; an already known name moves the cursor
        // straight to the contact field.
        boolean hasName = this.name != null && this.name.length() != 0;
        if (hasName) findViewById(R.id.contact).requestFocus();
        ((EditText)findViewById(R.id.name)).addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int i, int j, int k) {}
            @Override public void onTextChanged(CharSequence s, int i, int j, int k) {
                // The watchers are added after setText, so the prefilled values do not fire them;
                // only user edits reach the setters.
                setName(s.toString());
            }
            @Override public void afterTextChanged(Editable s) {}
        });
        ((EditText)findViewById(R.id.contact)).addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int i, int j, int k) {}
            @Override public void onTextChanged(CharSequence s, int i, int j, int k) {
                // Trimming treats whitespace-only input such as "  " as empty and keeps save
                // disabled. The raw, untrimmed text is still stored by setContact.
                boolean hasContact = StringsKt.trim(s).length() > 0;
                if (hasContact) {findViewById(R.id.saveButton).setEnabled(true); findViewById(R.id.saveButton).setAlpha(1F);}
                else {findViewById(R.id.saveButton).setEnabled(false); findViewById(R.id.saveButton).setAlpha(0.5F);}
                setContact(s.toString());
            }
            @Override public void afterTextChanged(Editable s) {}
        });
        // Reads the EditTexts directly rather than the mirrored fields, and does not dismiss the
        // dialog.
        findViewById(R.id.saveButton).setOnClickListener(v -> ShareUtils.INSTANCE.sendEmail(activity, ((EditText)findViewById(R.id.name)).getText().toString(), ((EditText)findViewById(R.id.contact)).getText().toString()));
        findViewById(R.id.btnUpdateLater).setOnClickListener(v -> {this.dismiss();});
        findViewById(R.id.shareButton).setOnClickListener(v -> {ShareUtils.INSTANCE.openMessengerPage(activity, "examplepage");});

        // Needed because the watcher was registered after the prefill. For example, a prefilled
        // "a@b" enables save at full alpha, while a null contact becomes empty text and leaves
        // save disabled at 0.5.
        boolean hasContact = StringsKt.trim(((EditText)findViewById(R.id.contact)).getText().toString()).toString().length() > 0;
        if (hasContact) {findViewById(R.id.saveButton).setEnabled(true); findViewById(R.id.saveButton).setAlpha(1F);}
        else {findViewById(R.id.saveButton).setEnabled(false); findViewById(R.id.saveButton).setAlpha(0.5F);}
    }
}
