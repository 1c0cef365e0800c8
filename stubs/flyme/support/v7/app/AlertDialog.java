// Stand-in for the maker's AlertDialog (flyme.support.v7.app), over support-v7's AlertDialog.
package flyme.support.v7.app;

import android.content.Context;

/**
 * The maker's alert dialog, as support-v7's. Its {@link Builder} is support-v7's builder.
 */
public class AlertDialog extends android.support.v7.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    /**
     * Builds support-v7 alert dialogs.
     */
    public static class Builder extends android.support.v7.app.AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
