/*
 * An empty public class that declares no fields or methods.
 */
package com.zallevia.datasource;

public class BasePoolingDatasource
{
}
