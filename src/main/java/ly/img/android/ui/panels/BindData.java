package ly.img.android.ui.panels;

/**
 * The type argument of the panels' list items ({@link ly.img.android.sdk.models.config.DataSourceInterface}).
 */
public class BindData {
}
