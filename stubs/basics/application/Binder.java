// Stands in for the author's `basics` utility library: a small working replacement written from its callers.
package basics.application;

import basics.unexpected.Failure;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** Binds the application to its base directory and loads its properties. */
public class Binder {
  private static String basedir = null;

  /** Sets the base directory; returns its absolute path. */
  public static String setup(String dir) {
    basedir = new File(dir).getAbsolutePath();
    return basedir;
  }//setup

  /** The base directory, else the working directory. */
  public static File getBasedir() {
    return basedir != null ? new File(basedir) : new File(System.getProperty("user.dir"));
  }//getBasedir

  /** The file of that name in the base directory, else the class-path resource, else a Failure. */
  public static Properties loadProperties(String name) {
    Properties properties = new Properties();
    File file = new File(getBasedir(), name);
    try {
      if (file.isFile()) {
        try (InputStream in = new FileInputStream(file)) {
          properties.load(in);
        }
        return properties;
      }
      ClassLoader loader = Thread.currentThread().getContextClassLoader();
      if (loader == null) loader = Binder.class.getClassLoader();
      try (InputStream in = loader.getResourceAsStream(name)) {
        if (in == null)
          throw new Failure("Properties % found neither in % nor on the class path.",
            new Object[]{name, getBasedir()});
        properties.load(in);
      }
      return properties;
    }
    catch (IOException e) {
      throw new Failure(e, "Can't read properties " + name + ": " + e.getMessage());
    }
  }//loadProperties

}//Binder
