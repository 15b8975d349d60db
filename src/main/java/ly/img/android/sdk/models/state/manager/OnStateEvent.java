package ly.img.android.sdk.models.state.manager;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The annotated method runs when the model class notifies one of the event ordinals. Its
 * parameters are filled with the state handler's models of their types.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnStateEvent {
    /**
     * Ordinals of the model's event enum, so reordering that enum changes which events match.
     */
    int[] event();

    /**
     * Matched by exact class; events of a subclass model do not reach it.
     */
    Class<? extends StateObservable> model();
}
