// Stand-in for androidx.navigation.ui.NavigationUI (navigation-ui, not served): keeps an
// activity's action bar title and Up button in step with a NavController's destination.
package androidx.navigation.ui;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

public final class NavigationUI {

    private NavigationUI() {
    }

    /**
     * Sets the action bar title from each destination's label, and shows Up on every destination
     * that is not top-level.
     */
    public static void setupActionBarWithNavController(@NonNull final AppCompatActivity activity,
            @NonNull NavController navController, @NonNull final AppBarConfiguration configuration) {
        navController.addOnDestinationChangedListener(new NavController.OnDestinationChangedListener() {
            @Override
            public void onDestinationChanged(@NonNull NavController controller,
                    @NonNull NavDestination destination, @Nullable Bundle arguments) {
                ActionBar actionBar = activity.getSupportActionBar();
                if (actionBar == null) {
                    return;
                }
                if (destination.getLabel() != null) {
                    actionBar.setTitle(destination.getLabel());
                }
                boolean topLevel = configuration.getTopLevelDestinations().contains(destination.getId());
                actionBar.setDisplayHomeAsUpEnabled(!topLevel);
            }
        });
    }

    /**
     * Goes up one destination; false when there is nothing to go up to.
     */
    public static boolean navigateUp(@NonNull NavController navController, @NonNull AppBarConfiguration configuration) {
        return navController.navigateUp();
    }
}
