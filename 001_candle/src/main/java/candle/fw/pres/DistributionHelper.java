package candle.fw.pres;

import candle.fw.FW_Globals;
import candle.fw.model.ManagedSystemListHelper;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.RequestException;
import candle.fw.model.RequestFactory;
import candle.fw.model.SituationHelper;
import candle.fw.resources.KfwBundle;
import candle.fw.util.AbstractFormula;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import java.awt.Component;
import java.util.HashSet;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * Keeps the distributions of situations that depend on each other together: a situation that
 * names other situations in its formula (embedded ones, its until situation) can only be true
 * where those run, so they must run on every managed system it runs on.
 */
public class DistributionHelper {
    public static final String IBMCopyright = FW_Globals.IBMCopyright;

    static Unit unit = new Unit("DistributionHelper", "candle.fw.pres", "1.0");

    /**
     * Distributes the situations that model's formula ("-17007b") names to the managed systems
     * and lists of model's distribution ("-17005") they do not cover yet, once the user agrees.
     * @return false when the user declined; true when nothing was missing or all was distributed
     * @throws IllegalStateException when the server refuses a distribution
     */
    public static boolean CoordinateDistributions(PBasedModel model, Component parent) {
        Function f = unit.entry(entryOf.Public, "CoordinateDistributions(PBasedModel,Component)");
        AbstractFormula formula = (AbstractFormula) model.getProperty("-17007b");
        Array names = new Array();
        Sequence embeds = formula == null ? null : formula.getEmbeddedSitNames();
        for (int i = 0; embeds != null && i < embeds.size(); i++)
            names.add(embeds.at(i));
        String until = formula == null ? null : formula.untilSIT();
        if (until != null && until.length() > 0 && !names.contains(until))
            names.add(until);
        Sequence dist = (Sequence) model.getProperty("-17005", new Array());
        PBased lists = ManagedSystemListHelper.GetManagedSystemLists("-16600", null);
        Array changed = new Array();
        Array newDists = new Array();
        for (int i = 0; i < names.size(); i++) {
            PBasedModel def = SituationHelper.GetSituationDefinition((String) names.at(i));
            if (def == null)
                continue;
            Sequence had = (Sequence) def.getProperty("-17005", new Array());
            Array theirs = new Array();
            for (int j = 0; j < had.size(); j++)
                theirs.add(had.at(j));
            HashSet covered = systems(theirs, lists);
            boolean grew = false;
            for (int j = 0; j < dist.size(); j++)
                if (!covered.containsAll(systems(new Array(new Object[] {dist.at(j)}), lists))) {
                    theirs.add(dist.at(j));
                    grew = true;
                }
            if (grew) {
                changed.add(names.at(i));
                newDists.add(theirs);
            }
        }
        if (changed.size() == 0)
            return f.exitFunction(true);
        String text = FixMessageFormat.format(ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle")
                .getString("SIT_DIST_COORDINATE"), new Object[] {model.getProperty("-1022"), changed.toString()});
        if (JOptionPane.showConfirmDialog(parent, text, KfwBundle.getBundle().getString("KFWc0099a"),
                JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
            return f.exitFunction(false);
        for (int i = 0; i < changed.size(); i++) {
            String name = (String) changed.at(i);
            PBasedModel sit = new PBasedModel(name, "SITUATION", name);
            sit.putProperty("-17005", newDists.at(i));
            PBasedRequest request = RequestFactory.makeRequest("SITUATION", 1, "", name);
            request.putConstraint("-2031", Integer.valueOf(3));
            request.setObject(sit);
            try {
                request.execute();
            } catch (RequestException e) {
                throw new IllegalStateException(e.getMessage());
            } finally {
                SituationHelper.RemoveFromCache(name);
            }
        }
        return f.exitFunction(true);
    }

    /** The names with the members of those that are managed system lists ("NODELIST" of lists). */
    private static HashSet systems(Sequence names, PBased lists) {
        HashSet found = new HashSet();
        Sequence all = lists == null ? null : (Sequence) lists.getProperty("NODELIST");
        for (int i = 0; i < names.size(); i++) {
            found.add(names.at(i));
            for (int j = 0; all != null && j < all.size(); j++)
                if (((PBased) all.at(j)).getProperty("-1020").equals(names.at(i))) {
                    Sequence members = (Sequence) ((PBased) all.at(j)).getProperty("-1043");
                    for (int k = 0; members != null && k < members.size(); k++)
                        found.add(members.at(k));
                    found.remove(names.at(i));
                }
        }
        return found;
    }
}
