package DortaTra;

class DefaultClause extends BerHeadElement
{
}
