package com.lanmeto.app.truyensongngu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/** Gives the remote-config stand-in these values, from a fresh file so that it reads them again. */
final class TestRemoteConfig {
  private TestRemoteConfig() {
  }

  static void use(Properties values) throws IOException {
    File file = File.createTempFile("remote", ".properties");
    file.deleteOnExit();
    try (FileOutputStream out = new FileOutputStream(file)) {
      values.store(out, null);
    }
    System.setProperty("remoteconfig.file", file.getPath());
  }
}
