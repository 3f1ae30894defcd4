/*
 * Rebuilds a data source from a JNDI Reference. It loads the class named by the "class" address,
 * creates it with the no-argument constructor, and for each string address calls "set" plus the
 * address type with the address value. Each setter is looked up as taking an int, then a String,
 * then a boolean, and the first one found is invoked; any failure becomes an SQLException.
 */
package com.zallevia.datasource;

import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.StringRefAddr;
import javax.naming.spi.ObjectFactory;

public class BaseDataSourceObjectFactory implements ObjectFactory {

  /**
   * Obtains the string content of a reference address.
   * @param ref Reference
   * @param id name of the parameter to obtain.
   * @return an empty string if no parameter is found otherwise the
   * parameter's value is returned.
   */
	private String getString(Reference ref, String id) {
		RefAddr refaddr = ref.get(id); 
		if (refaddr == null)
			return "";
		String val = (String)refaddr.getContent();

		if (val == null)
			return "";

		return val;
	}

  
	public Object getObjectInstance(Object obj, Name name, Context nameCtx,
			Hashtable environment) throws SQLException {
		
		Reference defaultDS = (Reference)obj;
		defaultDS.getClassName();
		try {
			Class cls = Class.forName(getString(defaultDS, "class"));
			Object o = cls.newInstance();

			// Every address, "class" included, gets a setter attempt; if there is no setclass
			// method, all three lookups fail and that address is skipped.
			for (Enumeration e = defaultDS.getAll(); e.hasMoreElements();) {     
				StringRefAddr refaddr_p = (StringRefAddr)e.nextElement();

				// The type is used as written, so an address of type MaxPoolSize calls
				// setMaxPoolSize.
				String methodName = "set" + refaddr_p.getType();

                Object parameterObj = refaddr_p.getContent();
                
                if (!(parameterObj instanceof String))
                	continue;

                String parameter = ((String)parameterObj).trim(); 
                
				Object args[] = null;
				//0 = int, 1 = String, 2 = boolean
				for(int nAttempt=0; nAttempt<3; nAttempt++) {
                    
                    Class methodClass[] = null;                
	
					if (nAttempt == 0) {
					    methodClass = new Class[1];
					    methodClass[0] = int.class;                        
					}							    								
					if (nAttempt == 1) {
					    methodClass = new Class[1];
					    methodClass[0] = String.class;
					}
					if (nAttempt == 2) {
					    methodClass = new Class[1];
					    methodClass[0] = boolean.class;
					}
					try {
						Method method = cls.getMethod(methodName, methodClass);
						args = new Object[1];
                        if (nAttempt == 2) {
                            boolean b = false;
                            // True when the text starts with '1' or is exactly "true": "10" gives
                            // true, "TRUE" gives false.
                            if (parameter.charAt(0) == '1')
                                b = true;
                            if (parameter.equals("true"))
                                b = true;
                            args[0] = new Boolean(b);
                        }
                        
						if (nAttempt == 0)
							args[0] = new Integer(parameter);
					    // Passes the untrimmed original value, while the int and boolean forms use
					    // the trimmed text.
					    if (nAttempt == 1)
							args[0] = parameterObj;
						method.invoke(o, args);
						break;
					} catch (NoSuchMethodException ex) { }
				}
			} //end for each reference address
			 
			return o;     
		
		} catch (Exception e) { throw new SQLException(e.toString()); }      
	}
}
