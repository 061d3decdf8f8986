package DortaTra;

class DefaultClause extends Asn1Element
{
}
