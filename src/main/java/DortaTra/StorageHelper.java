package DortaTra;

class StorageHelper extends StorageBase
{

}
