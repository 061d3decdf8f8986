package DortaTra;

// the options of a value builder: the code page to convert the value to, the transfer mode (base64); -1 leaves the value as is
class ValueFormatterBase {
  int encoding = -1;
  int mode = -1;
}
