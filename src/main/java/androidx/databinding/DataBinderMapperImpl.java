/*
 * The package-private constructor adds the app's own mapper, so merged lookups reach the app's
 * layouts.
 */
package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by this name. It hands every layout on to the app's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.evtavo.hourlyreminder.DataBinderMapperImpl());
    }
}
