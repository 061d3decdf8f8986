package DortaTra;

class BaseDataWrapper extends CompositeValue {
}
