package DortaTra;

public interface Connectable extends BaseComponent, DataComponent {
   
}
