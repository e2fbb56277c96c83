/*
 * Stand-in for the system's printers (the operating system's print services, through javax.print),
 * which this machine has none of: one idle print service, no job queued, per printer configured in
 * Prn_Printer (its PhysicsName, the system printer's name), read through the program's own database.
 * Registered for javax.print in stubs/resources/META-INF/services/javax.print.PrintServiceLookup (a resource
 * folder of the build, so runs and tests find it and the product's resources do not hold it).
 * What is sent to one is dropped; the print jobs the suite queues are written by standin.PrintServer.
 */
package standin;

import com.bralarel.framework.comUtil.SpringContextAdapter;

import java.util.ArrayList;
import java.util.List;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUIFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.PrinterName;
import javax.print.attribute.standard.QueuedJobCount;
import javax.print.event.PrintServiceAttributeListener;

public class Printers extends PrintServiceLookup {

	public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
		Attribute name = attributes == null ? null : attributes.get(PrinterName.class);
		List<PrintService> found = new ArrayList<PrintService>();
		for (PrintService service : getPrintServices()) {
			if (name == null || service.getName().equalsIgnoreCase(name.toString()))
				found.add(service);
		}
		return found.toArray(new PrintService[0]);
	}

	/** The configured printers; none when no database is at hand. */
	public PrintService[] getPrintServices() {
		List<PrintService> found = new ArrayList<PrintService>();
		try {
			for (Object name : SpringContextAdapter.getInstance().executeSqlRetList(
					"SELECT DISTINCT PhysicsName FROM Prn_Printer WHERE PhysicsName IS NOT NULL", new Object[0]))
				found.add(new Printer((String) name));
		} catch (Exception e) {
			// not a program of the suite, or no database
		}
		return found.toArray(new PrintService[0]);
	}

	public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
		return new MultiDocPrintService[0];
	}

	public PrintService getDefaultPrintService() {
		return null;
	}

	/** An idle printer that takes any document and prints nothing. */
	static class Printer implements PrintService {
		private final String name;

		Printer(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public DocPrintJob createPrintJob() {
			return (DocPrintJob) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[] { DocPrintJob.class }, (proxy, method, args) -> method.getName().equals("getPrintService") ? this : null);
		}

		public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener) {
		}

		public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener) {
		}

		public PrintServiceAttributeSet getAttributes() {
			HashPrintServiceAttributeSet set = new HashPrintServiceAttributeSet(new PrinterName(name, null));
			set.add(new QueuedJobCount(0));
			return set;
		}

		@SuppressWarnings("unchecked")
		public <T extends PrintServiceAttribute> T getAttribute(Class<T> category) {
			return (T) getAttributes().get(category);
		}

		public DocFlavor[] getSupportedDocFlavors() {
			return new DocFlavor[] { DocFlavor.SERVICE_FORMATTED.PRINTABLE, DocFlavor.SERVICE_FORMATTED.PAGEABLE };
		}

		public boolean isDocFlavorSupported(DocFlavor flavor) {
			return true;
		}

		public Class<?>[] getSupportedAttributeCategories() {
			return new Class<?>[0];
		}

		public boolean isAttributeCategorySupported(Class<? extends Attribute> category) {
			return false;
		}

		public Object getDefaultAttributeValue(Class<? extends Attribute> category) {
			return null;
		}

		public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor, AttributeSet attributes) {
			return null;
		}

		public boolean isAttributeValueSupported(Attribute attrval, DocFlavor flavor, AttributeSet attributes) {
			return true;
		}

		public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes) {
			return null;
		}

		public ServiceUIFactory getServiceUIFactory() {
			return null;
		}
	}
}
