package DortaTra;

class ParamHolder
{
   String name = "";
   String value = "";
   ParamSource source = null;
}
