/*
 * Builds a JUnit suite whose children are one Robolectric runner per packed apk. Each runner
 * points Robolectric at src/main/apps/<app> for the manifest, res and assets, at the apk itself,
 * and at package com.jalvavex.<app>. Test names carry the app, so reports tell the runs apart.
 */
package apps;

import org.junit.runner.Runner;
import org.junit.runners.Suite;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.internal.ManifestFactory;
import org.robolectric.internal.ManifestIdentifier;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Runs a test class once for each app packed under target/apps (only -Dapp=<App> when given), each
 * run with that app's manifest and apk as the installed program.
 */
public class PerApp extends Suite {

	public PerApp(Class<?> klass) throws InitializationError {
		super(klass, runners(klass));
	}

	private static List<Runner> runners(Class<?> klass) throws InitializationError {
		String only = System.getProperty("app", "");
		// File.list gives null when the directory is missing; both that and an empty directory
		// stop the suite.
		String[] apks = new File("target/apps").list((dir, name) -> name.endsWith(".apk"));
		if (apks == null || apks.length == 0) {
			throw new InitializationError("no app is packed under target/apps");
		}
		// File.list order is unspecified; sorting keeps the apps running in the same order.
		Arrays.sort(apks);
		List<Runner> runners = new ArrayList<>();
		for (String apk : apks) {
			// Drops the 4-character ".apk" suffix.
			String app = apk.substring(0, apk.length() - 4);
			if (only.isEmpty() || only.equals(app)) {
				runners.add(new AppRunner(klass, app));
			}
		}
		// A -Dapp that matches no apk fails here rather than passing with no tests run.
		if (runners.isEmpty()) {
			throw new InitializationError("no app named " + only);
		}
		return runners;
	}

	static class AppRunner extends RobolectricTestRunner {
		private final String app;

		AppRunner(Class<?> klass, String app) throws InitializationError {
			super(klass);
			this.app = app;
		}

		@Override
		protected ManifestFactory getManifestFactory(Config config) {
			Path dir = Paths.get("src/main/apps", app);
			return c -> new ManifestIdentifier("com.jalvavex." + app, dir.resolve("AndroidManifest.xml"),
					dir.resolve("res"), dir.resolve("assets"), Collections.emptyList(),
					Paths.get("target/apps", app + ".apk"));
		}

		@Override
		protected String getName() {
			return app;
		}

		@Override
		protected String testName(FrameworkMethod method) {
			// Gives names such as tappedContactGetsTheSound[xjMoto].
			return method.getName() + "[" + app + "]";
		}
	}
}
