package cz.pb.hce.test_tool;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cz.pb.hce.test_tool.open";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "open";
  public static final int VERSION_CODE = 16;
  public static final String VERSION_NAME = "0.16b";
}
