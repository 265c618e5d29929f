package ir.turboclub.app.android;

import static ir.turboclub.app.android.TestHelper.backend;
import static ir.turboclub.app.android.TestHelper.startApp;
import static ir.turboclub.app.android.TestHelper.waitFor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytelor.app.charsoogh.activity.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command's host (Robolectric stands in for the device): runs the backend stand-in,
 * starts the launcher, follows it to the home screen, writes target/home.png and prints the texts
 * shown. Not a test: its name keeps it out of `mvn test`; the README runs it with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        backend();
        MainActivity main = startApp();
        waitFor(() -> main.feed.adapter != null);
        View root = main.getWindow().getDecorView();
        // Exact specs fix the picture at 1080×1920, whatever display the run is set to.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/home.png");
        print(root);
    }

    /**
     * Prints visible non-empty texts depth-first, in child order. A hidden group's children are
     * skipped even when they are visible themselves.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
