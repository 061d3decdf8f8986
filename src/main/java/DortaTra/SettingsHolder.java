package DortaTra;

class SettingsHolder {
   String name = "";
   String value = "";
   ExtraData type = null;
   boolean required = false;
}
