package ly.img.android.processor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the Event enum of a state model. The enum's ordinals are the event numbers that
 * {@link ly.img.android.sdk.models.state.manager.OnStateEvent} listens to.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface StateEvents {
}
