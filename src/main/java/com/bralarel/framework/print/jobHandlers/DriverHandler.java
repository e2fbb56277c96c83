/*
 * Builds the printed lines of one print job and shows them as a Swing preview. Callers set the
 * session factory and the job, plus any scale, margin, gap, colour or listeners, then call
 * genPanel, which calls genLines. genLines fills the shared allParas map from the job, loads the
 * style lines and passes each to handleContent, which expands placeholders with
 * replaceStrWithParas and runs SQL through query. Each query refills sourceRow with its first row,
 * and only the source query's row is copied into allParas. A style line that throws is logged and
 * skipped, and the remaining lines still print.
 */
package com.bralarel.framework.print.jobHandlers;

import com.bralarel.framework.QRUtil.BarCodeImgMaker;
import com.bralarel.framework.QRUtil.QRImgMaker;
import com.bralarel.framework.beans.Prn_PrintJob;
import com.bralarel.framework.comUtil.StackTraceToString;
import com.bralarel.framework.hibernateSupport.HibernateFactorySupport;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.MouseListener;
import java.io.File;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lays out a print job with the style of its type (Prn_PrintStyle and its Prn_StyleContent lines,
 * in ID order) for the printer driver, and gives the result as a preview panel. As for the SMS
 * messages (SmsMsgMaker): the job's parameters fill {@Name} placeholders, the first row of the
 * style's SourceString fills {$COLUMN} placeholders, a line is skipped when its Condition
 * ("name op value") does not hold, and a SqlQuery line gives one printed row per result row, its
 * columns laid out by the line's Width ("40%,20%,40%").
 */
public class DriverHandler {

	/** The paper width of the preview at scale 1. */
	private static final int PAPER_WIDTH = 200;

	/**
	 * Must be set before genLines, which opens and closes its own session on each call.
	 */
	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	public void setCurJob(Prn_PrintJob curJob) {
		this.curJob = curJob;
	}

	public void setScale(double scale) {
		this.scale = scale;
	}

	/**
	 * For a bill whose checkout was undone: its data is read from the XiaoFeiDanFJZ tables.
	 */
	public void setNeedReplaceToFJZ(boolean needReplaceToFJZ) {
		this.needReplaceToFJZ = needReplaceToFJZ;
	}

	public void setLeftMargin(int leftMargin) {
		this.leftMargin = leftMargin;
	}

	public void setvGap(int vGap) {
		this.vGap = vGap;
	}

	public void setBgColr(Color bgColr) {
		this.bgColr = bgColr;
	}

	public void addMouseListener(MouseListener l) {
		mouseListeners.add(l);
	}

	/**
	 * The preview of the current job: one row per printed line.
	 */
	public JPanel genPanel() {
		List<PrnLine> lines = genLines();
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		if (bgColr != null)
			panel.setBackground(bgColr);
		// At scale 1.5 the paper is 300 pixels wide.
		int paperWidth = (int) (PAPER_WIDTH * scale);
		for (PrnLine line : lines) {
			JPanel row = new JPanel();
			row.setOpaque(false);
			row.setLayout(new BoxLayout(row, BoxLayout.X_AXIS));
			row.setAlignmentX(JPanel.LEFT_ALIGNMENT);
			// The left margin is not scaled.
			row.add(javax.swing.Box.createHorizontalStrut(leftMargin));
			int height = 0;
			for (int i = 0; i < line.cells.size(); i++) {
				JLabel lbl = new JLabel(line.cells.get(i));
				if (line.image != null)
					lbl.setIcon(new ImageIcon(line.image.getScaledInstance((int) (line.image.getWidth(null) * scale),
							(int) (line.image.getHeight(null) * scale), Image.SCALE_DEFAULT)));
				lbl.setFont(line.font.deriveFont((float) (line.font.getSize2D() * scale)));
				lbl.setForeground(line.color);
				lbl.setHorizontalAlignment(line.aligns.get(i));
				// Each cell's width is a fraction of the paper: 0.4 of 200 gives 80 pixels.
				int w = (int) (paperWidth * line.widths.get(i));
				// Read before the size is fixed, so this is the label's natural height; the row
				// takes the tallest cell.
				int h = lbl.getPreferredSize().height;
				height = Math.max(height, h);
				Dimension d = new Dimension(w, h);
				// Setting the preferred, minimum and maximum sizes together keeps BoxLayout from
				// stretching or shrinking the cell.
				lbl.setPreferredSize(d);
				lbl.setMinimumSize(d);
				lbl.setMaximumSize(d);
				row.add(lbl);
			}
			row.setMaximumSize(new Dimension(paperWidth + leftMargin, height));
			panel.add(row);
			panel.add(javax.swing.Box.createVerticalStrut(vGap));
		}
		// Listeners go on the outer panel only, and each call adds all of them again to the new
		// panel.
		for (MouseListener l : mouseListeners)
			panel.addMouseListener(l);
		return panel;
	}

	/**
	 * The printed lines of the current job; empty when its style cannot be read.
	 */
	protected List<PrnLine> genLines() {
		List<PrnLine> lines = new Vector<PrnLine>();
		// Cleared so a previous job's values do not carry over. Values in ParasEx are added after
		// the job's own parameters, so they replace entries with the same key, compared without
		// case.
		allParas.clear();
		Map parasInJob = (Map) HibernateFactorySupport.BlobToObject(curJob.getParas());
		if (parasInJob != null)
			allParas.putAll(parasInJob);
		if (curJob.getParasEx() != null)
			allParas.putAll(curJob.getParasEx());

		Session session = sessionFactory.openSession();
		try {
			Connection conn = session.connection();
			String sql = "";
			sql += "SELECT item.ContentType, item.PrintContent, item.Width, item.Align, item.FontName,\n";
			sql += "       item.FontColor, item.FontSize, item.Bold, item.Italic, item.Condition, bill.SourceString\n";
			sql += "FROM Prn_StyleContent item\n";
			sql += "INNER JOIN Prn_PrintStyle bill ON item.Style = bill.PID\n";
			sql += "WHERE bill.Type = ?\n";
			sql += "ORDER BY item.ID\n";
			// Style lines come in item ID order; the job type is bound as a string parameter.
			List<Object[]> contents = query(conn, sql, curJob.getType().toString());
			if (contents.isEmpty()) {
				logger.error(String.format("can not find any content for style[%s]", curJob.getType()));
				return lines;
			}

			// SourceString belongs to the style, so every row carries the same value in column 10.
			String source = (String) contents.get(0)[10];
			if (source != null && !source.trim().equals("")) {
				// Quotes are doubled because the result is SQL. When the source query returns no
				// rows, sourceRow is empty and no {$COLUMN} values are added.
				List<Object[]> rows = query(conn, replaceStrWithParas(source, true));
				if (!rows.isEmpty())
					allParas.putAll(sourceRow);
			}

			for (Object[] content : contents) {
				try {
					handleContent(conn, content, lines);
				} catch (Exception e) {
					logger.error(String.format("can not handle content[%s]", content[1]));
					logger.error(StackTraceToString.getExceptionTrace(e));
				}
			}
		} catch (Exception e) {
			logger.error(StackTraceToString.getExceptionTrace(e));
		} finally {
			session.close();
		}
		return lines;
	}

	private void handleContent(Connection conn, Object[] content, List<PrnLine> lines) throws Exception {
		// A line with no type, or with a condition that fails, produces nothing.
		if (content[0] == null || !isConditionOk((String) content[9]))
			return;
		String type = content[0].toString();
		String txt = content[1] == null ? "" : (String) content[1];
		// Serves as the style template; each printed line is a copy of it with its own cells.
		PrnLine line = new PrnLine(content);
		if (type.equals("Text")) {
			// Text "A\nB" gives two lines with the same look.
			for (String each : replaceStrWithParas(txt, false).split("\n"))
				lines.add(line.copy(each));
		} else if (type.equals("SqlQuery")) {
			// Each result row becomes one line with one cell per column. This query replaces
			// sourceRow but leaves allParas unchanged.
			List<Object[]> rows = query(conn, replaceStrWithParas(txt, true));
			for (Object[] row : rows) {
				List<String> cells = new Vector<String>();
				for (Object val : row)
					cells.add(getStrValue(val));
				lines.add(line.copy(cells));
			}
		} else if (type.equals("Line")) {
			lines.add(line.copy("--------------------------------------------------"));
		} else if (type.equals("BlankLine")) {
			lines.add(line.copy(" "));
		} else if (type.equals("QRCodeBar") || type.equals("BarCode") || type.equals("Img")) {
			// The text is expanded first; QR images are 128x128, bar codes 200x50, and Img text is
			// a file path. A line whose image is null is dropped.
			String val = replaceStrWithParas(txt, false);
			if (type.equals("QRCodeBar"))
				line.image = QRImgMaker.makeImg(val, 128, 128);
			else if (type.equals("BarCode"))
				line.image = BarCodeImgMaker.makeImg(val, 200, 50);
			else
				line.image = ImageIO.read(new File(val));
			if (line.image != null)
				lines.add(line.copy(""));
		}
		// Comment, CutPaper and OpenCashBox print nothing.
	}

	/**
	 * The rows of a query; the columns of the first row are also kept as {$COLUMN} parameters.
	 */
	private List<Object[]> query(Connection conn, String sql, Object... params) throws Exception {
		// For example, XiaoFeiDanEx becomes XiaoFeiDanFJZ and CaiShiFa becomes CaiShiFaFJZ. The \b
		// anchors stop the pattern from matching inside longer names.
		if (needReplaceToFJZ)
			sql = sql.replaceAll("\\b(XiaoFeiDan|XiaoFeiCaiPing|FuKuanQingKuang|CaiShiFa|Bi_TblInBill|Bi_DianCaiPiCi)(Ex)?\\b", "$1FJZ");
		List<Object[]> rows = new Vector<Object[]>();
		// Without parameters a plain Statement runs the SQL as given; the casts below run only
		// when parameters exist.
		Statement sm = params.length == 0 ? conn.createStatement() : conn.prepareStatement(sql);
		try {
			for (int i = 0; i < params.length; i++)
				((PreparedStatement) sm).setObject(i + 1, params[i]);
			ResultSet rs = params.length == 0 ? sm.executeQuery(sql) : ((PreparedStatement) sm).executeQuery();
			ResultSetMetaData rsme = rs.getMetaData();
			int columnCount = rsme.getColumnCount();
			// Cleared on every successful execute, so only the latest query's first row is kept.
			// Keys look like "{$Total}".
			sourceRow.clear();
			while (rs.next()) {
				Object[] row = new Object[columnCount];
				for (int i = 1; i <= columnCount; i++) {
					row[i - 1] = rs.getObject(i);
					if (rows.isEmpty())
						sourceRow.put(String.format("{$%s}", rsme.getColumnLabel(i)), row[i - 1]);
				}
				rows.add(row);
			}
			rs.close();
		} catch (Exception e) {
			// The SQL is logged after the FJZ rewrite, and the exception is rethrown to the
			// caller.
			logger.error(sql);
			throw e;
		} finally {
			sm.close();
		}
		return rows;
	}

	/*
	 * 用指定字符串中类似{@BillID}或{$NAME}的参数替换成实际内容
	 */
	private String replaceStrWithParas(String str, boolean forSql) {
		// Matches "{", then "@" or "$", then word characters, then "}", for example {@BillID}. The
		// lookup ignores case because of the map's comparator.
		Matcher m = Pattern.compile("\\{[@$]\\w+\\}").matcher(str);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String strVal;
			if (allParas.containsKey(m.group()))
				strVal = getStrValue(allParas.get(m.group()));
			else {
				logger.error(String.format("there is not any para which named [%s]", m.group()));
				// An unknown name is logged and replaced by "-", so the rest of the text still
				// prints.
				strVal = "-";
			}
			if (forSql)
				strVal = strVal.replace("'", "''");
			// quoteReplacement keeps any $ or \ in the value literal.
			m.appendReplacement(sb, Matcher.quoteReplacement(strVal));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	private String getStrValue(Object val) {
		if (val == null)
			return "";
		if (val instanceof Boolean)
			return ((Boolean) val) ? "1" : "0";
		// Gives two decimals, rounding half to even: 2.345 becomes 2.34 and 2.355 becomes 2.36.
		if (val instanceof BigDecimal)
			return ((BigDecimal) val).setScale(2, BigDecimal.ROUND_HALF_EVEN).toString();
		// Timestamp is checked before Date because it is a subclass of Date.
		if (val instanceof Timestamp)
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(val);
		if (val instanceof Date)
			return new SimpleDateFormat("yyyy-MM-dd").format(val);
		return String.valueOf(val).trim();
	}

	/*
	 * 根据配置的condition判断是否满足, 如"{@PrintSlogan} = true"
	 */
	private Boolean isConditionOk(String condition) {
		if (condition == null || condition.trim().equals(""))
			return true;
		// The condition is split on single spaces, so it needs exactly three parts. With a doubled
		// space or a value containing spaces, the count is wrong, the error is logged and the line
		// still prints.
		String[] parts = condition.trim().split(" ");
		if (parts.length != 3) {
			logger.error(String.format("The condition[%s] of style[%s] is not correct", condition, curJob.getType()));
			return true;
		}
		// The left side is looked up by its placeholder name, for example {@Total}, without being
		// expanded. A missing key gives null, which compares as "".
		Object left = allParas.get(parts[0].trim());
		String operator = parts[1].trim();
		String value = replaceStrWithParas(parts[2].trim(), false);
		int cmp;
		if (left instanceof BigDecimal || left instanceof Integer)
			cmp = new BigDecimal(left.toString()).compareTo(new BigDecimal(value));
		else if (left instanceof Boolean)
			cmp = ((Boolean) left).compareTo(Boolean.valueOf(value));
		else
			cmp = (left == null ? "" : String.valueOf(left)).equals(value.replace("'", "").trim()) ? 0 : 1;
		if (operator.equals("="))
			return cmp == 0;
		if (operator.equals("<>"))
			return cmp != 0;
		if (operator.equals(">"))
			return cmp > 0;
		// Any operator other than these four is treated as "<".
		return cmp < 0;
	}

	/**
	 * One printed line: its cells (one, or one per column of a SqlQuery row) and the look of its
	 * style line.
	 */
	protected class PrnLine {
		/**
		 * cells, widths and aligns are parallel lists, filled only by copy.
		 */
		List<String> cells = new Vector<String>();
		List<Float> widths = new Vector<Float>();
		List<Integer> aligns = new Vector<Integer>();
		Font font;
		Color color = Color.BLACK;
		Image image;
		private String[] strWidths;
		private int align = SwingConstants.LEFT;

		PrnLine(Object[] content) {
			String width = (String) content[2];
			// A blank Width means one column across the whole paper.
			strWidths = (width == null || width.trim().equals("")) ? new String[] { "100%" } : width.split(",");
			if ("CENTER".equals(content[3]))
				align = SwingConstants.CENTER;
			else if ("RIGHT".equals(content[3]))
				align = SwingConstants.RIGHT;
			int style = (isTrue(content[7]) ? Font.BOLD : 0) | (isTrue(content[8]) ? Font.ITALIC : 0);
			int size = content[6] == null ? 11 : ((Number) content[6]).intValue();
			font = new Font(content[4] == null ? "Dialog" : (String) content[4], style, size);
			if (content[5] != null) {
				try {
					// A colour name is turned into a java.awt.Color constant: "DarkGray" becomes
					// DARK_GRAY and "red" becomes RED. An unknown name is logged and the line
					// stays black.
					String name = content[5].toString().replaceAll("([a-z])([A-Z])", "$1_$2").toUpperCase();
					color = (Color) Color.class.getField(name).get(null);
				} catch (Exception e) {
					logger.error(String.format("unknown color[%s]", content[5]));
				}
			}
		}

		PrnLine copy(String text) {
			List<String> cells = new Vector<String>();
			cells.add(text);
			return copy(cells);
		}

		/**
		 * The columns take the widths of the style line in turn; columns without one share the
		 * rest of the paper. A single cell is aligned as the line; of several, the first is left,
		 * the last right and the others as the line.
		 */
		PrnLine copy(List<String> texts) {
			// The copy shares the font, colour and image but gets new lists.
			PrnLine ret = new PrnLine(this);
			float used = 0;
			int given = Math.min(strWidths.length, texts.size());
			for (int i = 0; i < given; i++) {
				// "40%" becomes 0.4. A width that cannot be parsed throws, and the style line is
				// skipped.
				float w = Float.parseFloat(strWidths[i].replace("%", "").trim()) / 100;
				ret.widths.add(w);
				used += w;
			}
			for (int i = given; i < texts.size(); i++)
				ret.widths.add(Math.max(0, 1 - used) / (texts.size() - given));
			for (int i = 0; i < texts.size(); i++) {
				ret.cells.add(texts.get(i));
				if (texts.size() > 1 && i == 0)
					ret.aligns.add(SwingConstants.LEFT);
				else if (texts.size() > 1 && i == texts.size() - 1)
					ret.aligns.add(SwingConstants.RIGHT);
				else
					ret.aligns.add(align);
			}
			return ret;
		}

		private PrnLine(PrnLine style) {
			font = style.font;
			color = style.color;
			image = style.image;
			strWidths = style.strWidths;
			align = style.align;
		}

		/**
		 * Cells are joined by single spaces. A leading empty cell adds no space: "", "A" gives
		 * "A".
		 */
		public String getText() {
			String ret = "";
			for (String cell : cells)
				ret += ret.equals("") ? cell : " " + cell;
			return ret;
		}
	}

	private static boolean isTrue(Object val) {
		// null, "0" and "false" (any case) count as false; any other value counts as true.
		return val != null && !val.toString().equals("0") && !val.toString().equalsIgnoreCase("false");
	}

	private SessionFactory sessionFactory;
	private Prn_PrintJob curJob;
	private double scale = 1.0;
	private boolean needReplaceToFJZ = false;
	private int leftMargin = 0;
	private int vGap = 0;
	private Color bgColr;
	private List<MouseListener> mouseListeners = new Vector<MouseListener>();
	private Map<String, Object> allParas = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
	private Map<String, Object> sourceRow = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);

	protected static Logger logger = LoggerFactory.getLogger(DriverHandler.class);
}
