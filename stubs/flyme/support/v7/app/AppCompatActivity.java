// Stand-in for the maker's AppCompatActivity (flyme.support.v7.app), over support-v7's AppCompatActivity.
package flyme.support.v7.app;

/**
 * An appcompat activity whose {@link #getSupportActionBar()} hands out the maker's
 * {@link ActionBar} over the bar that support-v7 builds.
 */
public class AppCompatActivity extends android.support.v7.app.AppCompatActivity {

    private ActionBar mActionBar;

    @Override
    public ActionBar getSupportActionBar() {
        mActionBar = ActionBar.wrap(super.getSupportActionBar(), mActionBar);
        return mActionBar;
    }
}
