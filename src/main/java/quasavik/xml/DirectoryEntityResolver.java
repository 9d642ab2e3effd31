/*
 * Resolves XML entities by opening the file with the system identifier's final name inside one
 * directory fixed at construction; a null system identifier returns null, so the parser uses its
 * default resolution.
 */
package quasavik.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class DirectoryEntityResolver implements EntityResolver {
   private File directory;
   
   public DirectoryEntityResolver(String directoryPath) {
      directory = new File(directoryPath);
   }
   
   public InputSource resolveEntity(String publicid, String systemid) throws SAXException, IOException {
      if (null == systemid)
         return null;
      // look up the entity by its file name in the configured directory
      File oldLocation = new File(systemid);
      // Any path in the identifier is dropped: "dtd/a.dtd" maps to "a.dtd" in the directory.
      File newLocation = new File(directory, oldLocation.getName());
      // A missing file throws FileNotFoundException, an IOException, out to the parser.
      return new InputSource(new FileInputStream(newLocation));
   }

}
