package com.zalrolix.screens;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.ServerDevelopMode;
import com.alnoro.wrenda.commonlibrary.model.SERVER_KIND;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The deals screens' tests: the server stand-in set as the app's custom server, and bounded waits. */
public final class DealsTestKit {

    private DealsTestKit() {
    }

    /** The custom server kind with the stand-in's URL, as the secret lab's settings store it. */
    public static void useServer(String url) {
        ServerDevelopMode servers = new ServerDevelopMode();
        servers.type = ServerDevelopMode.GROUP_TYPE.SERVER;
        servers.header = servers.type.name;
        for (SERVER_KIND kind : SERVER_KIND.values()) {
            ServerDevelopMode.DevelopItem item = new ServerDevelopMode.DevelopItem();
            item.name = kind.toString();
            if (kind == SERVER_KIND.CUSTOM) {
                item.tag = url;
                item.isChecked = true;
            }
            servers.items.add(item);
        }
        ArrayList<ServerDevelopMode> list = new ArrayList<>();
        list.add(servers);
        ServerDevelopMode.saveServerDevelopModelInfoToFile(list);
        AppInfo.setServerKind(null);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static boolean waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    public static List<String> methods(StubServer server) {
        List<String> methods = new ArrayList<>();
        synchronized (server.requests) {
            for (StubServer.Req r : server.requests) {
                methods.add(r.method);
            }
        }
        return methods;
    }

    /** The texts of the shown TextViews, top to bottom as the tree holds them. */
    public static List<String> shownTexts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The first shown TextView of the activity with this text, or null. */
    public static TextView shownText(Activity activity, String text) {
        return shownText(activity.getWindow().getDecorView(), text);
    }

    private static TextView shownText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = shownText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
