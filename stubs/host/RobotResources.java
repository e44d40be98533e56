package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the robot's resource package ("com.calrorex.resources"), from which
 * DefaultOrchestrationParser reads the dances (assets dance/&lt;id&gt;.json): the files of
 * stubs/resources/dance, packed once into an apk and installed in Robolectric's package manager for
 * each app.
 */
final class RobotResources {

    static final String PACKAGE = "com.calrorex.resources";

    private static final File DANCES = new File("stubs/resources/dance");

    private static File sApk;

    private RobotResources() {
    }

    static void install(Application application) {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.sourceDir = apk().getPath();
        info.applicationInfo.publicSourceDir = info.applicationInfo.sourceDir;
        shadowOf(application.getPackageManager()).installPackage(info);
    }

    private static File apk() {
        if (sApk != null) {
            return sApk;
        }

        try {
            File apk = File.createTempFile("resources", ".apk");
            apk.deleteOnExit();
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
                for (File dance : DANCES.listFiles()) {
                    zip.putNextEntry(new ZipEntry("assets/dance/" + dance.getName()));
                    zip.write(Files.readAllBytes(dance.toPath()));
                }
            }
            sApk = apk;
            return apk;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
