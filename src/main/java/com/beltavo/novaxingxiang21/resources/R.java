package com.beltavo.novaxingxiang21.resources;

public final class R {
  private R() {}

  public static final class drawable {
    public static final int notify_icon_small = 0x7f0700db;

    private drawable() {}
  }

  public static final class xml {
    /** FileProvider path descriptor */
    public static final int sdk_provider_paths = 0x7f110001;

    private xml() {}
  }
}
