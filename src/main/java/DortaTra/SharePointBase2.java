package DortaTra;

class SharePointBase2 extends SharePointBase {
}
