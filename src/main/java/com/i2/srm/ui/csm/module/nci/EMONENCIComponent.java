/*
 * Decides whether an incoming request is aimed at this page component, and supplies the
 * component's configuration, event handler and XML data source. invoke first calls
 * eventTargetedForThisComponent and passes the request to the superclass only when that returns
 * true. The XML data source is built from the request, the model (cast to EMONENCIModel) and this
 * component. Configuration data is created once and cached in _configData, while each
 * getEventHandler call builds a new handler.
 */
package com.i2.srm.ui.csm.module.nci;

import com.i2.explore.xdapi.XDConnection;
import com.i2.ui.excalibur.DefaultExcaliburComponent;
import com.i2.ui.excalibur.ExcaliburComponentModel;
import com.i2.ui.excalibur.ExcaliburConfigData;
import com.i2.ui.excalibur.ExcaliburEventHandler;
import com.i2.ui.excalibur.ExcaliburException;
import com.i2.ui.excalibur.ExcaliburXMLData;
import com.i2.ui.utils.Output;
import com.i2.webdriver.rwadmin.pages.PageRequest;
import com.i2.webdriver.rwadmin.pages.XMLData;

import java.util.StringTokenizer;

public class EMONENCIComponent extends DefaultExcaliburComponent
{
  public ExcaliburComponentModel createModel( XDConnection xdc, String modelName, String modelType )
      throws ExcaliburException
  {
    return null;
  }

  public ExcaliburConfigData getConfigDataSource()
  {
    // Lazy creation: the first call builds the configuration, and later calls return that same
    // instance.
    if ( this._configData == null )
    {
      this._configData = new ExcaliburConfigData( this );
    }
    return this._configData;
  }

  public ExcaliburEventHandler getEventHandler()
  {
    return new EMONENCIEventHandler( this );
  }

  public ExcaliburXMLData getXMLDataSource( XMLData prototype, ExcaliburConfigData configData, ExcaliburComponentModel compModel, String variantName, PageRequest request )
      throws ExcaliburException
  {
    try
    {
      // A model of any other type fails this cast, and that failure, like any constructor failure,
      // is rethrown below as an ExcaliburException.
      return new EMONENCIXMLData( request, ( EMONENCIModel ) compModel, this );
    }
    catch ( Exception e )
    {
      throw new ExcaliburException( e );
    }
  }

  public void invoke( PageRequest request )
      throws ExcaliburException
  {
    if ( eventTargetedForThisComponent( request ) )
    {
      if ( Output.Debug )
      {
        Output.write( "\n\n ********** Inside EMONENCIComponent.invoke, this component is INVOKED..." );
      }
      super.invoke( request );

    }
    else if ( Output.Debug )
    {
      Output.write( "\n\n ********** Inside EMONENCIComponent.invoke, this component is NOT INVOKED" );
    }
  }

  public boolean eventTargetedForThisComponent( PageRequest request )
  {
    // Determine the component(s) the event is targeted at
    String sTargetComponent = this.getInvokedComponent( request );

    // With no target named, the STATE parameter decides: a missing STATE or the value 1 counts as
    // targeted, and any other value such as 2 does not.
    if ( sTargetComponent == null )
    {
      String sState = request.getParameter( "STATE" );
      if ( sState == null || sState.equals( "1" ) )
      {
        return true;
      }
      else
      {
        return false;
      }
    }

    String sCurrentComponent = this.getComponentName();
    StringTokenizer tokenizer = null;

    // The target may list several components separated by colon, bar or comma; for a target of
    // A:B|C and a current name of B, the tokens are A, B and C, and B matches exactly.
    tokenizer = new StringTokenizer( sTargetComponent, ":|," );
    if ( Output.Debug )
    {
      Output.write( "Target Components =>  " + sTargetComponent , 1);
      Output.write( "Current Component =>  " + sCurrentComponent , 1);
    }
    while ( tokenizer.hasMoreTokens() )
    {
      if ( tokenizer.nextToken().equals( sCurrentComponent ) )
      {
        if ( Output.Debug )
        {
          Output.write( "Current Target Component =>  " + sCurrentComponent + " , Event needs to be handled" , 1);
        }
        return true;
      }
    }

    return false;
  }

}
