package DortaTra;

/**
 * State that starts with its flag cleared.
 */
class UnlockedState extends BaseState {


    /**
     * Creates a new UnlockedState.
     */
    public UnlockedState() {

        active = false;

    }

    @Override
    protected void onInit() {

        // Initialisation is delegated to the inherited reset.
        reset();

    }

}
