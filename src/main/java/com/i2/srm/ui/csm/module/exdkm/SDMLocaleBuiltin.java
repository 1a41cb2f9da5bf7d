/*
 * Serves label text from one properties file that is loaded when the object is built. Alt, Text,
 * Tip and Title set a shared key prefix that get and the getString methods then put in front of
 * each name, so a section must be chosen before the lookup and stays chosen for later calls. Most
 * other methods return fixed values or their argument unchanged.
 */
package com.i2.srm.ui.csm.module.exdkm;

import com.i2.explore.jasper.api.CacheGenerator;
import com.i2.explore.jasper.api.JasperException;
import com.i2.explore.jasper.api.LocaleBuiltin;
import com.i2.explore.jasper.api.ReadOnlyBuiltin;
import com.i2.ui.utils.FileHelper;

import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * <p>An implementation of LocaleBuiltin.
 *
 */
public class SDMLocaleBuiltin
    implements LocaleBuiltin
{

  /**
   * Filled only by the constructor; if loading fails it stays empty and every lookup returns null
   * or the given default.
   */
  Properties propFile = new Properties();
  /**
   * Shared across calls, so after Alt() every lookup uses "Alt." until another section method
   * resets it.
   */
  String prefix = "Text.";

  /**
   * No argument constructor.  Loads the labels from the property file.
   */
  public SDMLocaleBuiltin()
  {
    String i2WebPath = FileHelper.getApplicationRoot();
    try
    {
      // Any failure is printed and swallowed, so construction still succeeds.
      propFile.load(new FileInputStream(i2WebPath + "/config/custom/default/" + "labels/" + "lang_us.properties"));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public Object getFromCache(String s, CacheGenerator cacheGenerator,
      Object obj) throws JasperException
  {
    return null;
  } //getFromCache

  public void removeFromCache(String s)
  {}

  public ReadOnlyBuiltin Alt()
  {
    prefix = "Alt.";
    return this;
  }

  /**
   * Button and Image keep the current prefix, so after Tip(), Button().get("x") reads key "Tip.x".
   */
  public ReadOnlyBuiltin Button()
  {
    return this;
  }

  public ReadOnlyBuiltin Image()
  {
    return this;
  }

  // Always go to property file
  public ReadOnlyBuiltin Text()
  {
    prefix = "Text.";
    return this;
  }

  public ReadOnlyBuiltin Tip()
  {
    prefix = "Tip.";
    return this;
  }

  public ReadOnlyBuiltin Title()
  {
    prefix = "Title.";
    return this;
  }

  public String specialCharEncode(String value)
  {
    return value;
  } // specialCharEncode

  public String urlEncode(String value)
      throws LocaleBuiltin.LocaleException
  {
    return value;

  } // urlEncode

  public String urlDecode(String value)
      throws LocaleBuiltin.LocaleException
  {
    return value;

  } // urlDecode

  public String getName()
  {
    return "";
  } // getName

  public String getJspName()
  {
    return "";
  } // getJspName

  /**
   * A missing key gives null here, as it does in getString(name).
   */
  public Object get(String name)
  {
    return propFile.getProperty(prefix + name);
  } // get

  public Object getAttribute(String name)
  {
    return name;
  } // getAttribute

  public boolean getBoolean(String name)
  {
    return true;
  } // getBoolean

  public boolean getBoolean(String name, boolean deflt)
  {
    return true;
  } // getBoolean

  public int getInt(String name)
  {
    return 0;
  } // getInt

  public int getInt(String name, int deflt)
  {
    return 0;
  } // getInt

  public String getString(String name)
  {
    return propFile.getProperty(prefix + name);
  } // getString

  public String getString(String name, String deflt)
  {
    // With prefix "Title." and name "Save", key "Title.Save" is read; if it is absent, deflt is
    // returned.
    String output = propFile.getProperty(prefix + name);
    if (output == null)
    {
      output = deflt;
    }
    return output;
  } // getString

  public Enumeration attributeNames()
  {
    return null;
  } // attributeNames
} // SDMLocaleBuiltin
