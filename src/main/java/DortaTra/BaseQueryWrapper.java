package DortaTra;

class BaseQueryWrapper extends AbstractGroupBase {
}
