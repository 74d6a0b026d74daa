package id.drop.emma.dito;

import android.app.Activity;
import android.content.Intent;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowImageDecoder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import id.drop.emma.dito.network.ApiClient;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part that a phone plays for the app under Robolectric: the stub backend on this machine
 * with the base URLs pointed at it, the manifest's content providers, the main looper turning while
 * Retrofit answers, and the start of each activity the app asks for.
 */
public final class Host {

    public static StubServer server;

    private Host() {
    }

    /**
     * Starts the stub server afresh from its seed data on the same port each time (the app keeps its
     * Retrofit clients for the JVM's life), and creates the providers for this test's application.
     * FileProvider keeps the folders it resolved for the process's life, but each test gets new ones:
     * it starts afresh, as a new process would.
     * Retrofit picks its platform from the VM's name: as on a phone (Dalvik), its callbacks then
     * arrive on the main looper.
     */
    public static void setUp() throws Exception {
        if (server == null) {
            String vm = System.getProperty("java.vm.name");
            System.setProperty("java.vm.name", "Dalvik");
            Class.forName("retrofit2.Platform");
            System.setProperty("java.vm.name", vm);
            server = StubServer.start(0);
            System.setProperty("dito.base_url", server.mainUrl());
            System.setProperty("dito.base_url_drop", server.fallbackUrl());
        } else {
            int port = new java.net.URL(server.mainUrl()).getPort();
            server.stop();
            server = StubServer.start(port);
        }
        Robolectric.setupContentProvider(PicassoProvider.class, "id.drop.emma.dito.com.squareup.picasso");
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "id.drop.emma.dito.firebaseinitprovider");
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Before Robolectric sets up each test, waits (10 s at most) until the app's HTTP calls of the test
     * before have answered. Robolectric turns the main looper once while it builds the new application;
     * an answer that the test before left on its way would then run there without one.
     * Robolectric finds it through META-INF/services.
     */
    public static class AnswersDelivered implements TestEnvironmentLifecyclePlugin {
        @Override
        public void onSetupApplicationState() {
            long end = System.currentTimeMillis() + 10000;
            try {
                for (Field field : ApiClient.class.getDeclaredFields()) {
                    if (field.getType() != Retrofit.class) {
                        continue;
                    }
                    field.setAccessible(true);
                    Retrofit retrofit = (Retrofit) field.get(null);
                    Dispatcher calls = retrofit == null ? null : ((OkHttpClient) retrofit.callFactory()).dispatcher();
                    while (calls != null && System.currentTimeMillis() < end
                            && calls.queuedCallsCount() + calls.runningCallsCount() > 0) {
                        Thread.sleep(10);
                    }
                }
            } catch (IllegalAccessException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The host decodes an image from a file descriptor too (ImageView.setImageURI on a content Uri);
     * Robolectric's legacy graphics decode only streams, so the descriptor is read as one.
     */
    @Implements(ImageDecoder.class)
    public static class FileImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
                ImageDecoder.Source source) {
            return nCreate(new FileInputStream(fd), new byte[4096], preferAnimation, source);
        }
    }

    /** A small real JPEG, as a camera or a gallery gives. */
    public static byte[] jpeg() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /** The camera app's part: a JPEG in the file that the app's FileProvider Uri in EXTRA_OUTPUT names. */
    public static void writePhoto(Intent camera) throws IOException {
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(ContextCompat.getExternalCacheDirs(RuntimeEnvironment.getApplication())[0], output.getLastPathSegment());
        Files.write(file.toPath(), jpeg());
    }

    /** Turns the main looper, its clock going with real time, until the condition holds (10 s at most). */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    /** The next activity the app started, or null when it started none within 10 s. */
    public static Intent nextStarted() {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Launches the activity an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The texts a person sees on the activity's window. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
